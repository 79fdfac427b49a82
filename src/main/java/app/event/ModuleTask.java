/*
 * On run, asks ServiceProxy.service to unregister the captured module and monitor point pair,
 * passing any RemoteException to ServiceProxy.onRemoteException.
 */
package app.event;

import android.os.RemoteException;

import app.service.ServiceProxy;

public final class ModuleTask implements Runnable  {
	
	
	public final String module;
	public final String monitorPoint;
	public ModuleTask(String module,String monitorPoint){
		this.module = module;
		this.monitorPoint = monitorPoint;
	}
	@Override
	public void run(){
		try {
			ServiceProxy.service.unregister(module, monitorPoint);
		} catch (RemoteException e) {
			ServiceProxy.onRemoteException(e);
		}
	}
		
}
