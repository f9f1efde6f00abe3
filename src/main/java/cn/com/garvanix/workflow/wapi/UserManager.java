/*
 * Keeps the workflow's user and role data in this singleton's two in-memory containers, each
 * loaded from the TEUSERROLE or TEUSER table on first read and reloaded by initUserAndRole. It
 * turns an activity's cached performer into user codes, then maps those codes to their delegates
 * through DevolveOnManager for the owning process. It also builds and parses candidate strings,
 * where user codes are joined by a split sign that also borders the whole string, so one code can
 * be found by searching for sign, code, sign.
 */
package cn.com.garvanix.workflow.wapi;

import cn.com.garvanix.workflow.db.DBHelper;
import cn.com.garvanix.workflow.db.IConstants;
import cn.com.garvanix.workflow.db.datamodel.DataCache;
import cn.com.garvanix.workflow.db.model.Performer;
import cn.com.garvanix.workflow.db.model.ProcessInstance;
import cn.com.garvanix.workflow.db.model.User;
import cn.com.garvanix.workflow.db.model.UserRole;
import cn.com.garvanix.workflow.exception.MessageProcessorException;
import cn.com.garvanix.workflow.graph.def.IType;
import cn.com.garvanix.workflow.wapi.impl.performer.OwnedPerformerException;
import cn.com.garvanix.workflow.wapi.impl.performer.PerformerToUserCode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * @描述：业务无关
 * 
 */

final public class UserManager {
	private static final Logger logger = Logger.getLogger(UserManager.class
			.getName());

	// 定义UserManage的一个对象
	private static UserManager instance = null;

	// 定义一个静态方法返回UserManage的对象
	public static UserManager getInstance() {
		// The single instance is created on the first call rather than when the class loads.
		if (instance == null)
			instance = new UserManager();
		return instance;
	}

	private UserManager() {

	}

	/**
	 * UserRole rows from TEUSERROLE; getUserRolesContainer fills it when it is empty.
	 */
	private List USER_ROLES_CONTAINER = new ArrayList();

	/**
	 * Users keyed by usercode, filled from TEUSER; later loads add or overwrite entries but never
	 * clear the map.
	 */
	private Map USERS_CONTAINER = new HashMap();

	/**
	 * 作用：暂时从 twfperformers 中获得执行者usercode
	 */
	public List getUserCodeByActivityId(String processInstanceId,
			String activityid, String activityType) {
		List lt = new ArrayList();
		if (activityid == null)
			return lt;
		// The performer cache is keyed by the activity id itself, so the id is used unchanged as
		// the performer id.
		String performerid = activityid;

		// /根据活动节点的ID取执行者缓存
		Object obj = DataCache.getCacheById(IConstants.TWF_PERFORMERS, performerid);

		if (obj == null) {
			if (activityType != null && activityType.trim().equals(IType.NODE_TYPE_MANUAL))
			{
				logger.warn(" [ getUserCodeByActivityId(activityid) ]活动节点[activitid ="
						+ activityid + "]无执行者！模型出错！ ");
			}
			// A missing performer on a non-manual node is normal and yields an empty list with no
			// warning.
			return lt;
		}
		if (obj instanceof Performer) {
			Performer performer = (Performer) obj;
			PerformerToUserCode userCode = new PerformerToUserCode(performer);
			try {
				// If PerformerToUserCode throws, lt keeps the empty list created above, so callers
				// get an empty result rather than null.
				lt = userCode.getUserCode();
			} catch (OwnedPerformerException e) {
				logger
						.error("[ getUserCodeByActivityId() ] 获得执行者出现异常！[processInstanceId="
								+ processInstanceId + "] ");
			}
		}
		return lt;
	}

	/**
	 * 取得活动节点的执行者，并按所属过程把委托者替换为被委托人
	 */
	public List getRealUserCodeByActivityId11(String processInstanceId,
			String activityid, String activityType) {
		List lt = getUserCodeByActivityId(processInstanceId, activityid,
				activityType);
		// processId stays null when the instance id is null or not found; the delegation lookup
		// still runs with it.
		String processId = null;
		if (processInstanceId != null) {
			ProcessInstance instance = ProcessInstanceManager.getInstance()
					.getProcessInstanceById(processInstanceId);
			if (instance != null)
				processId = instance.getProcessid();
		}
		// Because getDevolveOnsByUserCodes returns null for an empty list, this method returns
		// null, not an empty list, when the activity has no performers.
		return getDevolveOnsByUserCodes(processId, lt);
	}

	public String getDevolveOnByUserCode(String processId, String fromUsercode) {
		if (fromUsercode == null || fromUsercode.trim().length() <= 0) {
			logger
					.warn(" [ getDevolveOnByUserCodeFromDB ] 传入的委托者标识为空 [fromUsercode="
							+ fromUsercode + "]");
			return null;
		}

		// Returns the delegate when a delegation exists for this process and user, otherwise the
		// original code, so callers always get a usable code.
		if (DevolveOnManager.getInstance().isDevolveOn(processId, fromUsercode)) {
			return DevolveOnManager.getInstance().getDevolveOn(processId,
					fromUsercode);
		} else
			return fromUsercode;

	}

	public List getDevolveOnsByUserCodes(String processId, List fromUsercodes) {
		if (fromUsercodes != null && !fromUsercodes.isEmpty()) {

			return DevolveOnManager.getInstance().getListDevolveOn(processId,
					fromUsercodes);
		}
		logger
				.warn(" [ getDevolveOnsByUserCodesFromDB ] 传入的委托者标识列表为空 [fromUsercodes=null]");
		return null;
	}

	public boolean isDevolveOn(String processId, String fromUsercode) {
		return DevolveOnManager.getInstance().isDevolveOn(processId,
				fromUsercode);
	}

	public String listToString(List lt) {
		return listToString(lt, null);
	}

    /**
     * 把列表转为用splitSign拼接的字符串，首尾也加上splitSign
     *
     * @param  lt 列表
     * @param splitSign 拼接用的间隔符，为null时使用“|”
     * @return 列表为null或为空时返回null
     */
	public String listToString(List lt, String splitSign) {
		// For ["usera","userb"] with splitSign "," the loop gives ",usera,userb,": a leading sign
		// from the buffer's start, signs between items, and a trailing sign.
		if (lt == null || lt.isEmpty())
			return null;
		String _splitSign = splitSign;
		if (_splitSign == null) {
            _splitSign = IContantsManager.USER_SPLIT_SIGN;
		}
		StringBuffer sb = new StringBuffer(_splitSign);
		for (Iterator it = lt.iterator(); it.hasNext();) {
			sb.append(it.next());
			if (it.hasNext()) {
				sb.append(_splitSign);
			}
		}
		sb.append(_splitSign);
		return sb.toString();
	}

	/**
	 * Unlike listToString, no sign is put at the ends: ["usera","userb"] with "," gives
	 * "usera,userb".
	 */
	public String listToString2(List lt, String splitSign) {
		if (lt == null || lt.isEmpty())
			return null;
		String _splitSign = splitSign;
		if (_splitSign == null) {
			_splitSign = IContantsManager.USER_SPLIT_SIGN;
		}
		StringBuffer sb = new StringBuffer();
		for (Iterator it = lt.iterator(); it.hasNext();) {
			sb.append(it.next());
			if (it.hasNext()) {
				sb.append(_splitSign);
			}
		}
		return sb.toString();
	}

	public boolean isUserCodeInCandiate(String userCode, String candiate) {
		if (userCode == null || candiate == null)
			return false;
		// Wrapping the code in signs on both sides matches only whole entries of a bordered
		// candidate string, so "user" is not found inside "usera".
		String _userCode = new StringBuilder(IContantsManager.USER_SPLIT_SIGN).append(userCode).append(IContantsManager.USER_SPLIT_SIGN)
				.toString();
		if (candiate.indexOf(_userCode) >= 0) {
			return true;
		} else {
			return false;
		}
	}

	public String getSubProcessPerformers() {
		return "|_SUB_PROCESSOR|";
	}

	public String getAndActivityPerformers() {
		return "|_AND_ACTIVITY|";
	}

	public List getUserCodeFromRole(String role) {
		List lt = new ArrayList();
		if (role == null || role.trim().length() <= 0) {
			logger.warn(" [  getUserCodeFromRole() ]   输入的参数[role]为null。");
			return lt;
		}
		// Linear scan over every cached row; a user with the role several times is added each
		// time.
		List _lt = getUserRolesContainer();
		for (int i = 0; i < _lt.size(); i++) {
			UserRole userRole = (UserRole) _lt.get(i);
			if (userRole != null && role.equals(userRole.getRolecode()))
				lt.add(userRole.getUsercode());
		}
		return lt;
	}

	public String getUserCodeStringFromRole(String role) {
		if (role == null)
			return null;
		List lt = getUserCodeFromRole(role);
		if (lt == null || lt.isEmpty())
			return null;
		// Gives the same bordered form as listToString with the default sign; null when the role
		// has no users.
		StringBuffer sb = new StringBuffer(IContantsManager.USER_SPLIT_SIGN);
		for (Iterator it = lt.iterator(); it.hasNext();) {
			sb.append(it.next()).append(IContantsManager.USER_SPLIT_SIGN);
		}
		return sb.toString();

	}

	public void initRoleContainer() {
		String sql = "SELECT ROLECODE,USERCODE  FROM TEUSERROLE T ";
		List _lt = DBHelper.getInstance()
				.getBeansFromSQL(sql, UserRole.class);
		// An empty or failed query leaves the previous roles in place instead of clearing them.
		if (_lt != null && !_lt.isEmpty()) {
			USER_ROLES_CONTAINER.clear();
			USER_ROLES_CONTAINER.addAll(_lt);
		}
	}

	private List getUserRolesContainer() {
		// If the table has no rows, the container stays empty and every call queries the database
		// again.
		if (USER_ROLES_CONTAINER.isEmpty()) {
			initRoleContainer();
		}
		// Callers get a read-only view, so only the init methods change the container.
		return Collections.unmodifiableList(USER_ROLES_CONTAINER);
	}

	public void initUserAndRole() {
		initRoleContainer();
		initUsersContainer();
	}

	// //////////////////////////////////////////////////////////////
	/*
	 * User Utils
	 */
	// ///////////////////////////////////////////////////////////////

	public Map getAllUsers() {
		return getUsersContainer();
	}

	public String getUsernameByUsercode(String usercode) {
		if (usercode == null)
			return null;
		User user = getUserByUsercode(usercode);
		// On a cache miss the users are reloaded once, which picks up users added after the first
		// load.
		if (user == null) {
			initUsersContainer();
			user = getUserByUsercode(usercode);
		}

		if (user == null)
			return usercode;

		return user.getUsername();

	}

	public User getUserByUsercode(String usercode) {
		if (usercode == null)
			return null;
		return (User) getUsersContainer().get(usercode);
	}

	public void initUsersContainer() {
		String sql = "SELECT * FROM TEUSER";
		List _lt = DBHelper.getInstance().getBeansFromSQL(sql, User.class);

		if (_lt != null && !_lt.isEmpty()) {
			for (int i = 0; i < _lt.size(); i++) {
				Object obj = _lt.get(i);
				if (obj != null && obj instanceof User)
					USERS_CONTAINER.put(((User) obj).getUsercode(), obj);
			}
		}
	}

	private Map getUsersContainer() {
		if (USERS_CONTAINER.isEmpty()) {
			initUsersContainer();
		}
		return Collections.unmodifiableMap(USERS_CONTAINER);
	}

    /**
     * 把候选者的格式改为数据库中的存储格式
     * @param candidate "|userCode|" 结构的合法值被解析成"userCode"，为空时返回""
     * @return
     * @throws MessageProcessorException 格式不合法或包含多个人时抛出
     */
	public String changedCandidateToUsercode(String candidate)
			throws MessageProcessorException {
		// A blank candidate is returned as "", while a non-blank one must have the split sign at
		// both ends.
		if (candidate == null || candidate.trim().length() <= 0)
			return "";
		if (candidate.startsWith(IContantsManager.USER_SPLIT_SIGN)) {
			// A candidate of only one sign character fails the length check and gets the "must end
			// with" error.
			if (candidate.length() > 1 && candidate.endsWith(IContantsManager.USER_SPLIT_SIGN)) {
				// Strips one character from each end; per its javadoc, "|u1|" gives "u1", while
				// "|u1|u2|" gives "u1|u2", which still holds the sign and is rejected as more than
				// one person.
				candidate = candidate.substring(1, candidate.length() - 1);
				if (candidate.indexOf(IContantsManager.USER_SPLIT_SIGN) >= 0) {
					throw new MessageProcessorException(
							new StringBuilder(
									"[ changedCandidateToUsercode(String) ] 系统自动提交任务时，候选者[")
									.append(candidate)
									.append("]必须为一个人，格式不符合系统规范！")
									.toString());
				}
				return candidate;
			} else {
				throw new MessageProcessorException(new StringBuilder(
						"[ changedCandidateToUsercode(String) ] 候选者[")
						.append(candidate).append("]的格式必须以[ | ]结尾，不符合系统规范！")
						.toString());
			}
		} else {
			throw new MessageProcessorException(
					new StringBuilder(
							"[ changedCandidateToUsercode(String) ] 候选者[")
							.append(candidate).append("]的格式必须以[ | ]开头，不符合系统规范！")
							.toString());
		}

	}

	public static void main(String[] args) {
		List lt = new ArrayList();
		lt.add("usera");
		lt.add("userb");
		// Prints the two codes joined and bordered by the default split sign.
		System.out.println(UserManager.getInstance().listToString(lt));
	}

}
