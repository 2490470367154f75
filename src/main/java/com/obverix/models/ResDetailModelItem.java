package com.obverix.models;

/**
 * ResDetailModel.item 的元素。目前代码不读取它的任何字段。
 */
public class ResDetailModelItem {
}
