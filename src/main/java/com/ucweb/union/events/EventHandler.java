package com.ucweb.union.events;

import com.ucweb.union.base.core.Component;
import com.ucweb.union.base.event.model.InitEvent;
import com.ucweb.union.net.UserAgent;

import de.greenrobot.event.EventBus;

/**
 * Initializes the user agent once the init event is delivered
 */
public final class EventHandler implements Component {

	/**
	 * Subscribe the events and post the init event
	 */
	@Override
	public final void start(){
		// Registration has to come first, or the init event posted next would have no subscriber
		// and would be lost.
		EventBus.getDefault().register(this);
		EventBus.getDefault().post(new InitEvent(this));
	}

	/**
	 * Nothing to release
	 */
	@Override
	public final void stop(){ }

	/**
	 * Initialization events
	 * @param event The event data
	 */
	public final void onEventMainThread(final InitEvent event){
		// Listening filter
		if(event == null || !event.matches(this)) return;
		// Delivered on the main thread, which initUserAgent requires.
		UserAgent.initUserAgent();
		// Unregister after handling
		EventBus.getDefault().unregister(this);
	}
}
