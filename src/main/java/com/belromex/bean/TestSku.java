/*
 * Plain holder for one SKU attribute group: a name, the SkuTextView widgets that show it, and its
 * values, each wrapped in a TestSkuModel. The getters and setters only store and return
 * references, and both lists stay null until they are set.
 */
package com.belromex.bean;

import com.belromex.view.SkuTextView;

import java.util.List;

public class TestSku {

    /**
     * 数据名称
     */
    private String name;

    /**
     * 布局容器
     */
    private List<SkuTextView> skuTextViewList;

    /**
     * 多个数据
     */
    private List<TestSkuModel> testSkuModels;

    public String getName() {
        return name;
    }

    public List<SkuTextView> getSkuTextViewList() {
        return skuTextViewList;
    }

    public List<TestSkuModel> getTestSkuModels() {
        return testSkuModels;
    }

    public void setName(String name) {
        this.name = name;
    }


    public void setSkuTextViewList(List<SkuTextView> skuTextViewList) {
        this.skuTextViewList = skuTextViewList;
    }

    public void setTestSkuModels(List<TestSkuModel> testSkuModels) {
        this.testSkuModels = testSkuModels;
    }

    /**
     * Wraps one option value string, given in the constructor and replaceable later through
     * setSkuValue.
     */
    public static class TestSkuModel {

        public TestSkuModel(String skuValue) {
            this.skuValue = skuValue;
        }

        private String skuValue;

        public String getSkuValue() {
            return skuValue;
        }

        public void setSkuValue(String skuValue) {
            this.skuValue = skuValue;
        }
    }
}
