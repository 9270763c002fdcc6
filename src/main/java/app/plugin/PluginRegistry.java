/*
 * Registers plugin instances and removes or looks them up by Class key.
 */
package app.plugin;

public  interface PluginRegistry {

     public void register(FlutterPlugin plugin);
     public void unregister(Class clazz);
     public FlutterPlugin get(Class clazz) ;
}
