package com.zenvirix.module.choose;

/**
 * 如果在同一个页面中有多个存在通过id进行过滤列表的需求，则实体必须实现ChooseItem
 */
public interface ChooseItem {

    /**
     * 获取区域名字
     * @return
     */
    String getName();

    /**
     * 获取区域id
     * @return
     */
    String getId();

    /**
     * 此区域是否选中了，"1"为选中
     * @return
     */
    String getIsSelect();

    /**
     * 当前区域是否能请求到下一级别的数据，大于0表示有下级
     * @return
     */
    String getHasNext();

    /**
     * Toggled between "1" and "0" in multiple choice.
     */
    void setIsSelect(String isSelect);
}
