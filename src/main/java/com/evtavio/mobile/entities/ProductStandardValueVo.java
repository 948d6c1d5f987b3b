/*
 * Declares an empty entity type that has no fields or methods.
 */
package com.evtavio.mobile.entities;

public class ProductStandardValueVo {
}
