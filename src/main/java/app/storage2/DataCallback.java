/*
 * Empty marker interface, implemented by both DataTaskManager and DataCallbackAdapter.
 */
package app.storage2;

public interface  DataCallback {

    
}
