/*
 * Stores a numeric value under a key for a module and monitor point: on run it calls
 * ServiceProxy.service.putValue, sending any RemoteException to ServiceProxy.onRemoteException.
 */
package app.event;

import android.os.RemoteException;

import app.service.ServiceProxy;

public final class ValueTask implements Runnable{
	
	
	
	public final String module;
	public final String monitorPoint;
	public final String key;
	public final double value;
	public ValueTask(String module,String monitorPoint,String key,double value){
		this.module = module;
		this.monitorPoint=  monitorPoint;
		this.key = key;
		this.value = value;
	}
	@Override
	public void run() {
		try {
			ServiceProxy.service.putValue(module, monitorPoint, key,value);
		} catch (RemoteException e) {
			ServiceProxy.onRemoteException(e);
		}
	}
		
		
	   
	
}
