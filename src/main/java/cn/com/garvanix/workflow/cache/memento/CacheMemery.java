/*
 * Wraps each non-null object in a SynCacheCaretaker in a synchronized list, then replays them all
 * through SynCache in insertion order.
 */
package cn.com.garvanix.workflow.cache.memento;

import cn.com.garvanix.workflow.exception.SynCacheException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class CacheMemery {
	private List mementos = Collections.synchronizedList(new ArrayList());
	
	public CacheMemery(){
		
	}
	
	public  void saveMemento(Object obj){
		if(obj == null) return;
		mementos.add(new SynCacheCaretaker(obj));		
	}
	
	public  void retrieveMementos() throws SynCacheException{
		// Iterating a synchronized list needs its lock held. The first failing replay ends the
		// loop.
		synchronized(mementos){
			Iterator it = mementos.iterator();
			while(it.hasNext()){
				((SynCacheCaretaker)it.next()).retrieveMemento();
			}
		}
	}
}
