/*
 * Adds one root entry that maps the name "convert" to its group class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$qm_convert implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    // Stores the class, not an instance; any earlier "convert" key is overwritten.
    routes.put("convert", ARouter$$Group$$convert.class);
  }
}
