/*
 * Registers the single route group "auth" in the caller's root table.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$qm_auth implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    // Stores the class, not an instance; put overwrites any earlier "auth" key.
    routes.put("auth", ARouter$$Group$$auth.class);
  }
}
