package cn.com.garvanix.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import cn.com.garvanix.workflow.db.datamodel.DataCache;
import cn.com.garvanix.workflow.wapi.ProcessManager;
import cn.com.garvanix.workflow.wapi.WFClient;

import org.junit.Test;

/** Job 19: definitions reach the cache at init, and a process added later is loaded on first use. */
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
}
