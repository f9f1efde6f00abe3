/*
 * Records the moves between activity instances of a process instance and answers rollback and task
 * queries from that history. saveShifHistory inserts one row through the context's transaction and
 * then copies the same six values into the cache through syn. The two-argument
 * getRollbackActivityId and getShiftHistoryByTaskId read that cached history by process instance
 * id, while the three-argument getRollbackActivityId queries the table directly with Oracle
 * hierarchical SQL. All callers share the one instance from getInstance, which holds no state
 * besides the logger.
 */
package cn.com.garvanix.workflow.wapi;

import cn.com.garvanix.workflow.db.DBHelper;
import cn.com.garvanix.workflow.db.IConstants;
import cn.com.garvanix.workflow.db.datamodel.DataCache;
import cn.com.garvanix.workflow.db.datamodel.DataLoadProperties;
import cn.com.garvanix.workflow.db.model.ShiftHistory;
import cn.com.garvanix.workflow.db.model.Task;
import cn.com.garvanix.workflow.db.model.WFTransition;
import cn.com.garvanix.workflow.exception.RollBackException;
import cn.com.garvanix.workflow.exception.SynCacheException;
import cn.com.garvanix.workflow.exception.TransitionException;
import cn.com.garvanix.workflow.graph.exe.ExecutionContext;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import org.apache.log4j.Logger;

/**
 * 实现流程实例节点跳转历史的管理
 */
public final class ShiftHistoryManager {
	private static final Logger logger = Logger
			.getLogger(ShiftHistoryManager.class.getName());

	/**
	 * Created eagerly when the class loads, so getInstance needs no locking and always returns the
	 * same object.
	 */
	private static ShiftHistoryManager instance = new ShiftHistoryManager();

	private ShiftHistoryManager() {
	}

	public static ShiftHistoryManager getInstance() {
		return instance;
	}

	/**
	 * 保存节点跳转历史记录
	 * 
	 * @param context
	 *            执行环境上下文
	 * @param transition
	 *            执行转移的链接弧
	 * 
	 * */
	public void saveShifHistory(ExecutionContext context, WFTransition transition)
			throws TransitionException {
		// 构造sql语句
		String sql = "INSERT INTO TWFSHIFTHISTORY VALUES('"
				+ escapeLiteral(transition.getFromid()) + "','"
				+ escapeLiteral(context.getMessageBean().getPerformer()) + "','"
				+ escapeLiteral(transition.getToid()) + "','"
				+ escapeLiteral(transition.getTransitionid())
				+ "','" + escapeLiteral(context.getMessageBean().getTaskId()) + "','"
				+ escapeLiteral(context.getMessageBean().getProcessInstanceId())
				+ "')";
		int count = 0;
		try {
			// The returned value is treated as the number of inserted rows and decides below
			// whether the cache is updated.
			count = context.getTransaction().executeUpate(sql);
		} catch (SQLException e) {
			// The SQL error is wrapped, so every failure of this method reaches callers as a
			// TransitionException.
			throw new TransitionException(e);
		}
		logger.debug("[ saveShifHistory（） ] 执行sql[" + sql
				+ "],影响的行数为：{ " + count + " }");
		// Exactly one row must be inserted; any other count is treated as a failed transition.
		// The inserted row is then written to the cache as well.
		if (count == 1) {
			try {
				// A cache failure is rethrown as TransitionException, so callers handle it the
				// same way as a failed insert.
				syn(context, transition);
			} catch (SynCacheException e) {
				throw new TransitionException(e);
			}
			logger
					.info("[ saveShifHistory（） 保存节点转移历史节点成功！ [fromid = "
							+ transition.getFromid() + "]  [toid = "
							+ transition.getToid() + "] ");
		} else {
			logger.error("[ saveShifHistory（） ] 保存节点转移历史出现异常！执行 sql["
					+ sql + "]");
			throw new TransitionException("插入节点转移历史出现异常！");
		}
	}
	/**
	 * 将字符串中的单引号转义，用于拼接到sql字符串常量中
	 */
	private static String escapeLiteral(String value) {
		// Doubles each single quote so the value ends the SQL literal only at the quote the caller
		// appends, e.g. it's becomes it''s. A null stays null, and string concatenation then
		// writes the text null between the quotes.
		return value == null ? null : value.replaceAll("'", "''");
	}

	/**
	 * 
	 * 将节点跳转历史记录同步到缓存
	 * 
	 * */
	private void syn(ExecutionContext context, WFTransition transition) throws SynCacheException{
		// The cache object is built from the same six values as the INSERT above, so the cached
		// entry matches the table row.
		ShiftHistory h = new ShiftHistory();
		h.setFromactinsid(transition.getFromid());
		h.setPerformerid(context.getMessageBean().getPerformer());
		h.setToactinsid(transition.getToid());
		h.setTransitionid(transition.getTransitionid());
		h.setTaskid(context.getMessageBean().getTaskId());
		h.setProcessinstanceid(context.getMessageBean().getProcessInstanceId());
		SynCache.syn(h);
	}

	/**
	 * 根据流程实例id和当前节点id 得到从当前节点开始沿转移历史可到达的所有节点的id（包括当前节点）
	 * 
	 * @param processInstanceId
	 *            流程实例id
	 * @param activityId
	 *            当前节点id
	 * @return 保存所有相关节点的id的list集合
	 * */
	public List getRollbackActivityId(String processInstanceId,
			String activityId) throws RollBackException {
		if (processInstanceId == null || activityId == null) {
			logger.error("[ getRollbackActivityId() ] 传入的参数为null！");
			throw new RollBackException(" 传入的参数为null!");
		}

		// 得到流程实例的转移数据
		List lt = getShifHistoryByProcessInstanceId(processInstanceId);
		// Both null and empty are errors, so a process instance with no recorded moves cannot be
		// walked from here.
		if (lt == null || lt.isEmpty()) {
			logger.error("[ getRollbackActivityId() ] 从缓存中获得的转移历史为空！");
			throw new RollBackException(" 从缓存中获得的转移历史为空!");
		}
		
		// Depth-first walk forward over the cached rows. Each popped id is recorded once, and
		// every row leaving it pushes its target. Example: rows A→B, B→C, B→D with activityId A
		// give [A, B, D, C], because D is pushed after C and so is popped first.
		List result = new ArrayList();
		Stack s = new Stack();
		s.push(activityId);
		while (!s.isEmpty()) {
			String fromid = (String) s.pop();
			// The contains check stops a cycle in the history from looping forever, and it drops
			// null targets from rows without a toid.
			if(fromid==null ||result.contains(fromid)){
				//此时不在继续执行
				continue;
			}
			result.add(fromid);
			for (int i = 0; i < lt.size(); i++) {
				ShiftHistory shiftHistory = (ShiftHistory)lt.get(i);
				if (shiftHistory==null || !fromid.equals(shiftHistory.getFromactinsid())) {
					continue;
				}
				 s.push(shiftHistory.getToactinsid());
			}
		}	
		return result;
	}
	
	
	/**
	 * 得到处于开始节点和终止节点之间的所有历史节点的ID
	 * 
	 * 分别从开始节点和终止节点沿转移历史向上查询其所有来源节点，
	 * 从开始节点的来源节点集合中去掉终止节点的来源节点集合，再加入开始节点本身
	 *   
	 * @param processInstanceId
	 *            流程实例Id
	 * @param fromActivityId
	 *            开始节点ID
	 * @param toActivityId
	 *            终止节点ID
	 * @return 节点ID集合
	 * **/
	public Set getRollbackActivityId(String processInstanceId,
			String fromActivityId, String toActivityId) throws RollBackException{
		if ((processInstanceId == null) || (fromActivityId == null)
				|| (toActivityId == null)) {
			logger.error("[ getRollbackActivityId() ] 传入的参数为null "
					+ "[processInstanceId=" + processInstanceId
					+ "] [fromActivityId=" + fromActivityId
					+ "] [toActivityId=" + toActivityId + "]！");
			throw new RollBackException(" 传入的参数为null!");
		}
		// Oracle hierarchical query that walks backward from rows whose TOACTINSID is the end
		// node. The process instance test sits both in START WITH and in CONNECT BY, so the START
		// WITH rows and the rows reached by the walk all belong to this process instance.
		String sql_to = "SELECT T.* FROM TWFSHIFTHISTORY T START WITH " +
								"TOACTINSID='" +escapeLiteral(toActivityId)+"' " +
								"AND T.PROCESSINSTANCEID ='"+escapeLiteral(processInstanceId)+"' " +
								"CONNECT BY PRIOR T.FROMACTINSID = T.TOACTINSID " +
								"AND T.PROCESSINSTANCEID ='"+escapeLiteral(processInstanceId)+"'";
		 
		String sql_from = "SELECT T.* FROM TWFSHIFTHISTORY T START WITH " +
								"TOACTINSID='" +escapeLiteral(fromActivityId)+"' " +
								"AND T.PROCESSINSTANCEID ='"+escapeLiteral(processInstanceId)+"' " +
								"CONNECT BY PRIOR T.FROMACTINSID = T.TOACTINSID " +
								"AND T.PROCESSINSTANCEID ='"+escapeLiteral(processInstanceId)+"'";
		
		// Each list holds every row on a backward path into that node, so its source ids are all
		// the ancestors of the node.
		List _lt_to =DBHelper.getInstance().getBeansFromSQL(sql_to, ShiftHistory.class);
		List _lt_from =DBHelper.getInstance().getBeansFromSQL(sql_from, ShiftHistory.class);
		//去除结果中的重复元素
		Set _lt_to_id=new HashSet();
		Set _lt_from_id=new HashSet();
		
		// Only each row's source id is kept, so the end node itself is not in either set unless it
		// also appears as a source.
		for (int i = 0; i < _lt_to.size(); i++) {
			ShiftHistory sh=(ShiftHistory)_lt_to.get(i);
			if(sh!=null){
				_lt_to_id.add(sh.getFromactinsid());
			}
		}
		
		for (int i = 0; i < _lt_from.size(); i++) {
			ShiftHistory sh=(ShiftHistory)_lt_from.get(i);
			if(sh!=null){
				_lt_from_id.add(sh.getFromactinsid());
			}
		}
		// Example: with history A→B, B→C, C→D, fromActivityId D and toActivityId B, the ancestors
		// of D are {C, B, A} and those of B are {A}. Removing leaves {C, B}, and adding D gives
		// {B, C, D}.
		_lt_from_id.removeAll(_lt_to_id);
		//结果集合中包括开始节点本身
		_lt_from_id.add(fromActivityId);
		return _lt_from_id;
	}

	/**
	 * 
	 * 根据任务ID得到任务的所有转入转出的历史数据
	 * @param taskId 任务ID
	 * @return List<ShiftHistory> 转入转出的历史数据
	 * **/
	public List getShiftHistoryByTaskId(String taskId) {		
		// Every early exit returns this empty list rather than null, so callers can iterate the
		// result without a check.
		List lt = new ArrayList();
		if(taskId==null){
			logger.error(" [ getShiftHistoryByTaskId(taskId) ]传入的参数 [taskId]为空！");
			return lt;
		}

		// The task is needed only for its process instance id, because the cache is keyed by
		// process instance. The rows are then filtered down to those carrying this task id.
		Task task = TaskManager.getInstance().getTaskById(taskId);
		// 判断任务是否存在
		if (task == null || task.getProcessinstanceid() == null) {
			logger.error(" [ getShiftHistoryByTaskId(taskId) ]从缓存中获得任务对象 [taskId]为空！");
			return lt;
		}
		List shifthistories = this.getShifHistoryByProcessInstanceId(task
				.getProcessinstanceid());
		if (shifthistories == null || shifthistories.isEmpty()) {
			logger.warn(" [ getShiftHistoryByTaskId(taskId) ]从转移表中获得过程实例 [processInstanceId="+task.getProcessinstanceid()+"]的转移数据为空！");
			return lt;
		}
		for (int i = 0; i < shifthistories.size(); i++) {
			ShiftHistory h = (ShiftHistory) shifthistories.get(i);
			if (null != h) {
				if (h.getTaskid() != null&& h.getTaskid().equals(taskId)) {
					lt.add(h);
				   }
				}
		}
		return lt;
	}

	/**
	 * 获得流程实例中相应的节点转移历史
	 * 
	 * @param prcessInstanceId
	 *            流程实例Id
	 * @return 节点转移历史
	 * */
	public List getShifHistoryByProcessInstanceId(String prcessInstanceId) {
		// Loads the shift history table into the cache before the lookup by process instance id.
		// The callers treat both a null and an empty result as no history.
		DataLoadProperties.getInstance().loadTableDataToCache(IConstants.TWF_SHIFTHISTORY);		
		return DataCache.getCacheListById(IConstants.TWF_SHIFTHISTORY, prcessInstanceId);	
	}

}
