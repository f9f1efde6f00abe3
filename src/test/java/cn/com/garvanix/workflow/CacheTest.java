package cn.com.garvanix.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import cn.com.garvanix.workflow.db.datamodel.DataCache;
import cn.com.garvanix.workflow.wapi.ProcessManager;
import cn.com.garvanix.workflow.wapi.WFClient;

import java.util.List;

import org.junit.Test;

/**
 * Job 19: definitions reach the cache at init, a process added later is loaded on first use, and
 * the runtime rows in the cache follow the writes.
 */
public class CacheTest extends EngineTestSupport {

	@Test
	public void definitionsAreCachedAtInitAndANewProcessOnFirstUse() throws Exception {
		process("CA", null, new String[] { "2", "ca_u1" });
		define();
		assertNotNull(DataCache.getCacheByTableName("TWFACTIVITIES").get("CA_A1"));

		process("CB", null, new String[] { "2", "cb_u1" });
		assertEquals(null, DataCache.getCacheByTableName("TWFPROCESSES").get("CB"));
		assertEquals("CB_A1", ProcessManager.getInstance().getFirstActivity("CB").getActivityid());
		String pid = new WFClient().createAndStartProcessInstance("new", "CB", null);
		assertEquals("1", value("SELECT STATUS FROM TWFPROCESSINSTANCES WHERE PROCESSINSTANCEID = ?", pid));
	}

	@Test
	public void cachedRuntimeRowsFollowTheWrites() throws Exception {
		process("CC", null, new String[] { "2", "cc_u1" }, new String[] { "2", "cc_u2" });
		process("CD", null);
		define();
		String pid = new WFClient().createAndStartProcessInstance("history", "CC", null);
		new WFClient().completedTask(open(pid).getTaskid(), "cc_u1");
		List cached = DataCache.getCacheListById("TWFSHIFTHISTORY", pid);
		assertEquals(value("SELECT COUNT(*) FROM TWFSHIFTHISTORY WHERE PROCESSINSTANCEID = ?", pid), String.valueOf(cached.size()));
		// an instance that ends with no task leaves the cache, as every ended instance does
		pid = new WFClient().createAndStartProcessInstance("straight to the end", "CD", null);
		assertEquals("9", value("SELECT STATUS FROM TWFPROCESSINSTANCES WHERE PROCESSINSTANCEID = ?", pid));
		assertEquals(null, DataCache.getCacheByTableName("TWFPROCESSINSTANCES").get(pid));
	}
}
