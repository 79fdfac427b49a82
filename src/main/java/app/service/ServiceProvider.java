/*
 * Lookup by string name that ServiceCache implements and falls back on through its parent.
 */
package app.service;

public interface ServiceProvider {

    Object getService(String name);

}
