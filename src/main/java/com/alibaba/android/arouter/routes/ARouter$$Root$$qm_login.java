/*
 * Maps the group name "login" to its group class in the caller's route table.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$qm_login implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    // The class is stored uninstantiated; put overwrites any prior "login" key.
    routes.put("login", ARouter$$Group$$login.class);
  }
}
