package com.obverix.models;

/**
 * 已印刷免费单中的品项(FreePrintRecord.Products)。目前代码不读取它的任何字段。
 */
public class FreeProduct {
}
