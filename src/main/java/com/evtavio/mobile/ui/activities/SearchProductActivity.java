/*
 * Fetches and lists the products for either a search keyword or a category. initData builds the
 * query from the launching intent, starts one GET and shows the progress dialog. OnSuccess,
 * OnError or OnTimeOut then closes the dialog. The static productAdapter turns a product reply
 * into list rows, and the home tab uses it too.
 */
package com.evtavio.mobile.ui.activities;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evtavio.mobile.app.HiApplication;
import com.evtavio.mobile.data.DataParser;
import com.evtavio.mobile.entities.ProductDetailVo;
import com.evtavio.mobile.exceptions.HiDataException;
import com.evtavio.mobile.ui.comm.BaseActivityWithMenu;
import com.evtavio.mobile.utils.HttpUtil;
import com.evtavio.ysc.baijiagw.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the products of a keyword ("search_keyword") or of a category ("category_id").
 */
public class SearchProductActivity extends BaseActivityWithMenu implements HttpUtil.HttpEventListener {
    public static final String INTENT_KEYWORD = "search_keyword";
    public static final String INTENT_CATEGORY_ID = "category_id";
    public static final String INTENT_TITLE = "title";
    private ListView productListView;
    private TextView emptyTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_product);
    }

    @Override
    protected void initViews() {
        productListView = (ListView) findViewById(R.id.lvProducts);
        emptyTextView = (TextView) findViewById(R.id.tvEmpty);
        findViewById(R.id.imgBack).setOnClickListener(this);
        findViewById(R.id.imgMore).setOnClickListener(this);
        super.initViews();
    }

    @Override
    protected void initData() {
        String keyword = getIntent().getStringExtra(INTENT_KEYWORD);
        // The base product URL from AppConfig, to which exactly one query parameter is added
        // below.
        String url = ((HiApplication) getApplication()).getAppConfig().getProducts();
        // A keyword takes precedence. Without one, the intent must carry a category id, and its
        // title is shown as the heading.
        if (keyword != null) {
            // Uri.encode escapes spaces and non-ASCII text. For example, "red tea" becomes
            // "red%20tea".
            url += "?keyword=" + Uri.encode(keyword);
        } else {
            keyword = getIntent().getStringExtra(INTENT_TITLE);
            url += "?categoryId=" + Uri.encode(getIntent().getStringExtra(INTENT_CATEGORY_ID));
        }
        ((TextView) findViewById(R.id.tvTitle)).setText(keyword);
        // The reply arrives through this activity's HttpEventListener methods with request code 0.
        new HttpUtil(this, this).get(url, 0, -1);
        showProgressDlg();
        super.initData();
    }

    /**
     * One line per product, with its name and price.
     */
    public static ArrayAdapter<String> productAdapter(Context context, String content) throws HiDataException {
        List<String> lines = new ArrayList<String>();
        // An error reply from the server propagates as HiDataException, and the caller shows it.
        for (ProductDetailVo product : DataParser.getProducts(content)) {
            // The row text is the name, two spaces, a yuan sign and the price. For example, a Name
            // of Tea and a Price of 12 give "Tea  ￥12".
            lines.add(product.Name + "  ￥" + product.Price);
        }
        return new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, lines);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgBack) {
            finish();
        } else if (v.getId() == R.id.imgMore) {
            showMenu(v);
        }
    }

    @Override
    public void OnSuccess(int RequestCode, String content) {
        // Closed first, so the dialog goes away even when parsing fails.
        closeProgressDlg();
        try {
            ArrayAdapter<String> adapter = productAdapter(this, content);
            productListView.setAdapter(adapter);
            // The empty-state text shows only when the reply held no products.
            emptyTextView.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
        } catch (HiDataException e) {
            // Shows the server's error message and leaves the list as it was.
            showToast(e.Message);
        }
    }

    @Override
    public void OnError(int RequestCode, int ErrorCode, String ErrorMsg) {
        closeProgressDlg();
        showToast(ErrorMsg);
    }

    @Override
    public void OnTimeOut(int RequestCode) {
        closeProgressDlg();
        showToast(R.string.request_time_out);
    }
}
