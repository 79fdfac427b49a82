/*
 * Binds a module, monitor point, EventPayload and Listener, and on run hands all four to
 * ServiceProxy.service.registerListener, with a RemoteException passed to
 * ServiceProxy.onRemoteException.
 */
package app.event;

import android.os.RemoteException;

import app.event.model.EventPayload;
import app.event.model.Listener;
import app.service.ServiceProxy;

public final class PayloadTask implements Runnable{
	
	
	public final String module ;
	public final String monitorPoint ;
	public final EventPayload eventInfo;
	public final Listener listener;
	public PayloadTask(String module,String monitorPoint,EventPayload eventInfo,Listener l){
		this.module = module;
		this.monitorPoint = monitorPoint;
		this.eventInfo =  eventInfo;
		this.listener = l;
	}
	@Override
	public void run() {
		try {
			// The static service field is read here, when the task runs, not when the task was
			// built.
			ServiceProxy.service.registerListener(module, monitorPoint, eventInfo, listener);
		} catch (RemoteException e) {
			ServiceProxy.onRemoteException(e);
		}
	}
	
}
