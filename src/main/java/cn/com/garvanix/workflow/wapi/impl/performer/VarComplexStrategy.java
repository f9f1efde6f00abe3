/*
 * Resolves a performer stored as a process variable into user codes. getUserCode checks its
 * inputs, reads the variable named by performerCode from the process instance, and reads the value
 * according to varValueType. A value type of "2" treats it as user codes, and "1" treats it as
 * role ids to expand through UserManager. split breaks the value on the separator and drops blank
 * pieces.
 */
package cn.com.garvanix.workflow.wapi.impl.performer;

import cn.com.garvanix.workflow.wapi.IContantsManager;
import cn.com.garvanix.workflow.wapi.ProcessInstanceManager;
import cn.com.garvanix.workflow.wapi.UserManager;
import cn.com.garvanix.workflow.wapi.impl.performer.expression.IContantOperation;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * <p/>
 * <p>系统名称 : 工作流引擎</p>
 * <p/>
 * <p>模块编号 ：</p>
 * <p/>
 * <p>模块名称 : 变量策略模式实现类</p>
 * <p/>
 * <p>功能说明 : 当参与者类型(performer_type为4)时需要这种转化策略模式实现类</p>
 * <p/>
 * <p>开发环境 : JDK </p>
 * <p/>
 * <p>支持数据库 : Oracle(甲骨文)</p>
 * <p/>
 */

public class VarComplexStrategy extends AbstractPerformConvertedStrategy {
	private static Logger logger = Logger.getLogger(VarComplexStrategy.class
			.getName());

	/**
	 * @param processInstanceId:
	 *            流程实例ID
	 * @param performerType:
	 *            参与者类型(表示变量类型)
	 * @param performerCode:
	 *            参与者编号
	 * @param varValueType:
	 *            系统变量值类型:1:角色,2:用户编号
	 */
	public VarComplexStrategy(String processid, String processInstanceId,
			String performerType, String performerCode, String varValueType) {
		super(processid, processInstanceId, performerType, performerCode,
				varValueType);
	}

	/*
	 * 这是一个变量策略模式实现类<br>
	 * </p> 根据者三个要素:流程实例id,变量名，变量值类型,就可以获得变量实值，然后进行验证就是OK了
	 */
	public List getUserCode() throws OwnedPerformerException {
		// All three values are required; an empty one is logged and raised as
		// OwnedPerformerException before any lookup.
		if (isNull(varValueType) || isNull(performerCode)
				|| isNull(processInstanceId)) {
			logger.error(new StringBuilder(
					"[ getUserCode() ] 传入的参数为空！[varValueType=").append(
					varValueType).append("] [performerCode=").append(
					performerCode).append("] [processInstanceId=").append(
					processInstanceId).append("]").toString());
			throw new OwnedPerformerException("传入的参数为空！");
		}
		List lt = new ArrayList();
		String value = ProcessInstanceManager.getInstance().getVariableValue(
				processInstanceId, performerCode);
		// An unset or empty variable is not an error: it gives an empty list.
		if (isNull(value)) {
			return lt;
		}
		// Any value type other than "1" or "2" falls through and returns the empty list.
		if (varValueType.trim().equals(
				IPerformerType.PERFORMER_TYPE_VAR_USER)) {// 转换为用户
			// For example, "u1|u2||u3" gives [u1, u2, u3].
			lt.addAll(split(value));
		} else if (varValueType.trim().equals(
				IPerformerType.PERFORMER_TYPE_VAR_ROLE)) {// 转换为角色
			List _roles = split(value);// 得到一个角色串
			for (int i = 0; i < _roles.size(); i++) {
				if (_roles.get(i) != null) {
					List users = UserManager.getInstance().getUserCodeFromRole(
							(String) _roles.get(i));
					// Each role adds one entry holding all its users joined by USER_SPLIT_SIGN, so
					// two roles give a two-element list, not a flat list of users.
					lt.add(UserManager.getInstance().listToString2(users, IContantsManager.USER_SPLIT_SIGN));
				}
			}
		}
		return lt;
	}

	/**
	 * 分隔
	 * 
	 * @param str :
	 *            字符串
	 * @return 以|分隔的数组
	 */
	private List split(String str) {
		if (str == null || str.trim().equals("")) {
			return null;
		}

		List result = new ArrayList();
		// PERFORM_SPLIT_SIGN is "|" escaped, because String.split takes a regex.
		String _strs[] = str.split(IContantOperation.PERFORM_SPLIT_SIGN);

		for (int i = 0; i < _strs.length; i++) {
			// Pieces that are blank after trimming are dropped, but the pieces that are kept are
			// not trimmed.
			if (_strs[i] != null && !"".equals(_strs[i].trim())) {
				result.add(_strs[i]);
			}
		}
		return result;
	}

	public static void main(String[] args) {
		String str = "";
	}
}
