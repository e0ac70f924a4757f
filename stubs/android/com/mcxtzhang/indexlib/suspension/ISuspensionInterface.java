/*
 * Stand-in for the index library's com.mcxtzhang.indexlib.suspension.ISuspensionInterface (not
 * served by any registry here): an item of a list with group titles; items of one group share a
 * tag, and the first item of each group gets the title when isShowSuspension().
 */
package com.mcxtzhang.indexlib.suspension;

public interface ISuspensionInterface {

    boolean isShowSuspension();

    String getSuspensionTag();
}
