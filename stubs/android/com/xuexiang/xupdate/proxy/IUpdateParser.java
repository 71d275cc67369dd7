package com.xuexiang.xupdate.proxy;

import com.xuexiang.xupdate.entity.UpdateEntity;

/**
 * Stand-in for the XUpdate library (com.xuexiang.xupdate, not served by any registry here): turns
 * the update check's reply into an UpdateEntity (null: nothing to update). Called off the main
 * thread.
 */
public interface IUpdateParser {

    UpdateEntity parseJson(String json) throws Exception;
}
