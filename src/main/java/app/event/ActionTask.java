/*
 * Packages a module, monitor point and action string so that, when run, they are passed to
 * ServiceProxy.service.onAction, with any RemoteException handed to
 * ServiceProxy.onRemoteException.
 */
package app.event;

import android.os.RemoteException;

import app.service.ServiceProxy;

public final class ActionTask implements Runnable{
	
	
	public final String module ;
	public final String monitorPoint;
	public final String action;
	public ActionTask(String module,String monitorPoint,String action){
		this.module = module;
		this.monitorPoint = monitorPoint;
		this.action = action;
	}
	@Override
	public void run() {
		try {
			ServiceProxy.service.onAction(module,monitorPoint,action);
		} catch (RemoteException e) {
			ServiceProxy.onRemoteException(e);
		}
	}
	
}
