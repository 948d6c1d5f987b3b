/*
 * Loads the category list when its view is created, and opens the product list when a category is
 * tapped. OnSuccess keeps the parsed categories in a field and fills a name adapter in the same
 * order, so a row position points at the matching category. Errors and time-outs fall through to
 * BaseFragMent's toasts.
 */
package com.evtavio.mobile.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.evtavio.mobile.data.DataParser;
import com.evtavio.mobile.entities.CategoryVo;
import com.evtavio.mobile.exceptions.HiDataException;
import com.evtavio.mobile.ui.comm.BaseFragMent;
import com.evtavio.mobile.utils.HttpUtil;
import com.evtavio.ysc.baijiagw.R;

import java.util.List;

/**
 * Category tab: tapping a category lists its products.
 */
public class TabCategoryFragMent extends BaseFragMent implements HttpUtil.HttpEventListener {
    private ListView categoryListView;
    /**
     * Null until the first successful reply, and after that it matches the list rows one to one.
     */
    private List<CategoryVo> categories;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tab_category, container, false);
        categoryListView = (ListView) v.findViewById(R.id.lvCategories);
        categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), SearchProductActivity.class);
                // Passes the category's Id and Name, so SearchProductActivity queries by id and
                // shows the name as its title.
                intent.putExtra(SearchProductActivity.INTENT_CATEGORY_ID, categories.get(position).Id);
                intent.putExtra(SearchProductActivity.INTENT_TITLE, categories.get(position).Name);
                startActivity(intent);
            }
        });
        // Fetched each time the view is created. app is already set here because onAttach runs
        // before onCreateView.
        new HttpUtil(getActivity(), this).get(app.getAppConfig().getCategoriesUrl(), 0, -1);
        return v;
    }

    @Override
    public void OnSuccess(int RequestCode, String content) {
        try {
            categories = DataParser.getCategories(content);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                    android.R.layout.simple_list_item_1);
            for (CategoryVo category : categories) {
                // Added in list order, so an adapter position equals the index into categories.
                adapter.add(category.Name);
            }
            categoryListView.setAdapter(adapter);
        } catch (HiDataException e) {
            Toast.makeText(getActivity(), e.Message, Toast.LENGTH_LONG).show();
        }
    }
}
