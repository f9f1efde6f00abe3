/*
 * Singleton facade over the cached workflow definition tables. It reads activities, performer
 * rules, URL mappings and specify-performer flags from DataCache, and it delegates transition
 * lookups to TransitionManager and instance lookups to ActivityInstanceManager and
 * ShiftHistoryManager. Performer rules are turned into user code lists through
 * PerformerToUserCode, and those lists drive the task count and the next-step info given to
 * callers. Outgoing transitions are filtered in three ways: by a variable map, by a Transition
 * evaluated for a process instance, or not at all. createNewActivityInstanceByActivityId records
 * the shift history and then hands the execution context to the node built for the current
 * activity.
 */
package cn.com.garvanix.workflow.wapi;

import cn.com.garvanix.workflow.db.IConstants;
import cn.com.garvanix.workflow.db.datamodel.DataCache;
import cn.com.garvanix.workflow.db.model.Activity;
import cn.com.garvanix.workflow.db.model.ActivityInstance;
import cn.com.garvanix.workflow.db.model.Performer;
import cn.com.garvanix.workflow.db.model.ShiftHistory;
import cn.com.garvanix.workflow.db.model.WFMapping;
import cn.com.garvanix.workflow.db.model.WFMappingParam;
import cn.com.garvanix.workflow.db.model.WFSpecifyPerformer;
import cn.com.garvanix.workflow.db.model.WFTransition;
import cn.com.garvanix.workflow.exception.CreateActivityInstanceException;
import cn.com.garvanix.workflow.exception.ExpressionException;
import cn.com.garvanix.workflow.exception.VwfException;
import cn.com.garvanix.workflow.graph.def.IType;
import cn.com.garvanix.workflow.graph.def.Node;
import cn.com.garvanix.workflow.graph.def.NodeFactory;
import cn.com.garvanix.workflow.graph.exe.ExecutionContext;
import cn.com.garvanix.workflow.graph.transition.Transition;
import cn.com.garvanix.workflow.wapi.impl.performer.IPerformerType;
import cn.com.garvanix.workflow.wapi.impl.performer.OwnedPerformerException;
import cn.com.garvanix.workflow.wapi.impl.performer.PerformerToUserCode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * <p>Title:ActivityManager.java </p>
 * <p/>
 * <p>Description: 从库表[TWFPERFORMERS]取得activity对应的执行者array</p>
 */
public final class ActivityManager {
    private static final Logger logger = Logger.getLogger(ActivityManager.class.getName());
    /**
     * Created eagerly. The private constructor keeps this the only instance, and the class holds
     * no per-call state of its own.
     */
    private static ActivityManager instance = new ActivityManager();

    private ActivityManager() {

    }

    public static ActivityManager getInstance() {
        return instance;
    }

    /**
     * Counts the tasks to create for an activity. Nodes that are neither manual nor subprocess
     * always give 1, and manual or subprocess nodes in single task mode also give 1. Any other
     * task mode gives one task per resolved user, so a rule resolving to three users gives 3 and a
     * missing rule gives 0. A null activity or id returns 0, while a null type or task mode throws
     * because the definition data is incomplete.
     */
    public int getTaskCount(String processInstanceId, Activity activity)
            throws OwnedPerformerException {
        int count = 0;
        if (activity == null || activity.getActivityid() == null) {
            logger.info(" [ getTaskCount() ] 传入的活动节点 为空！");
            return count;
        }
        if (activity.getType() == null) {
            logger.error(" [getTaskCount()] 获得活动节点 [" + activity.getActivityid() + "] 的类型为空！");
            throw new OwnedPerformerException("获得活动节点类型为空,数据库数据不完整！");
        }
        if (activity.getTaskmode() == null) {
            logger.error(" [getTaskCount()] 获得活动节点 [" + activity.getActivityid() + "] 的工作方式 [ TaskMode ] 为空！");
            throw new OwnedPerformerException("获得活动节点工作方式 [ TaskMode ] 为空,数据库数据不完整！");
        }
        if (!activity.getType().equals(IType.NODE_TYPE_MANUAL) && !activity.getType().equals(IType.NODE_TYPE_SUBPROCESS)) {
            count = 1;
        } else {
            if (activity.getTaskmode().equals(IType.TASK_MODE_SINGLE)) {
                count = 1;
            } else {
                count = this.getPerformers(processInstanceId, activity.getActivityid()).size();
            }
        }
        return count;
    }

    /**
     * Turns the cached performer rule of the activity into user codes for the given process
     * instance. It returns an empty list, never null, when the id is null, when the activity has
     * no cached rule, or when the resolution returns null.
     */
    public List getPerformers(String processInstanceId, String activityId)
            throws OwnedPerformerException {
        List result = new ArrayList();
        if (activityId == null) {
            return result;
        }

        Performer performer = (Performer) DataCache.getCacheById(IConstants.TWF_PERFORMERS, activityId);
        if (performer == null) {
            return result;
        }
        // Set on the cached performer just before PerformerToUserCode resolves it, so the
        // resolution sees this instance id. The cached performer is shared, so setting the id and
        // copying it into PerformerToUserCode run under its lock.
        PerformerToUserCode toUserCode;
        synchronized (performer) {
            performer.setProcessInstanceId(processInstanceId);
            toUserCode = new PerformerToUserCode(performer);
        }
        result = toUserCode.getUserCode(); //解析 performer
        logger.debug(" [ getPerformers(String,String) ] 查找活动节点的执行者 [" + performer
                + "] \n 查询结果为：\t\n" + UserManager.getInstance().listToString(result));

        if (result != null) {
            return result;
        } else {
            result = new ArrayList();
            return result;
        }
    }

    /**
     * Stand-alone demo of pipe-delimited parsing. The leading and trailing pipes produce empty
     * pieces, which are dropped, so each sample string adds four codes and the printed list holds
     * eight, with duplicates kept.
     */
    public static void main(String[] args) {
        List all = new ArrayList();
        all.add("|user001|ouser002|our009|ui009|");
        all.add("|user001|ouser002|our009|ui009|");
        List result = new ArrayList();
        for (int i = 0; i < all.size(); i++) {

            String _temp = (String) all.get(i);

            if (_temp != null) {
                // The pipe is escaped because String.split takes a regular expression, where a
                // bare pipe means alternation.
                String[] _performers = _temp.split("\\|");
                for (int j = 0; j < _performers.length; j++) {
                    if (_performers[j] != null && !"".equals(_performers[j].trim())) {
                        result.add(_performers[j]);
                    }
                }
            }
        }
        System.out.println(result);
    }

    /**
     * Returns the raw cached performer rule without resolving it. It returns null when the id is
     * null or no rule is cached for the activity.
     */
    public Performer getPerformers(String activityId) throws OwnedPerformerException {
        if (activityId == null) {
            return null;
        }
        Performer performer = (Performer) DataCache.getCacheById(IConstants.TWF_PERFORMERS, activityId);
        if (performer == null) {
            return null;
        }
        logger.debug(" [ getPerformers(activityId) ] 查找活动节点 [" + activityId
                + "] 的执行者 [" + performer + "] \n ");
        return performer;
    }

    /**
     * 传入activityId 返回此活动节点的执行者，以集合形式返回
     *
     * @param activityId
     * @return
     */
    public List getPerformersOfList(String activityId) throws OwnedPerformerException {
        // Unlike getPerformers(String, String), this resolves without first setting a process
        // instance id on the cached performer and without taking its lock. The resolved list is
        // returned as is, with no null check.
        List result = new ArrayList();
        Performer performer = getPerformers(activityId);
        if (performer == null) {
            logger.warn(" [ getPerformersOfList(activityId) ] 查找活动节点 [" + activityId + "] 的执行者为null！ ");
            return result;
        }
        result = new PerformerToUserCode(performer).getUserCode(); //解析performer
        logger.debug("[ getPerformersOfList(activityId) ] 查找的活动节点[activityid="
                + activityId + "]的执行者为：" + result);
        return result;
    }

    /**
     * 传入 activityId 返回此活动节点的执行者，以字符串形式返回
     *
     * @param activityId
     * @return
     */
    public String getPerformersOfStrings(String activityId) throws OwnedPerformerException {
        // Joins the resolved codes through UserManager.listToString. An activity with no rule
        // gives whatever that method returns for an empty list.
        List result = getPerformersOfList(activityId);
        return UserManager.getInstance().listToString(result);
    }

    /**
     * 返回某个活动节点的流程变量执行者
     *
     * @param activityId
     * @return
     */
    public Performer getPerformersOfVariable(String activityId) throws OwnedPerformerException {
        // Uses the same cache lookup as getPerformers(String), but returns the rule only when its
        // performer type equals IPerformerType.PERFORMER_TYPE_VAR. Every other type, like a null
        // id or a missing rule, gives null.
        if (activityId == null) {
            return null;
        }

        Performer performer = (Performer) DataCache.getCacheById(
                IConstants.TWF_PERFORMERS, activityId);
        if (performer == null) {
            return null;
        }


        logger.debug(" [ getPerformersOfVariable() ] 查找活动节点 [" + activityId + "] 的执行者 ["
                + performer + "] \n ");
        if (IPerformerType.PERFORMER_TYPE_VAR.equals(performer.getPerformertype())) {
            return performer;
        }
        return null;
    }

    /**
     * 传入 活动节点Id 返回Activity对象
     *
     * @param activityId
     * @return
     */
    public Activity getActivityById(String activityId) {
        return (Activity) DataCache.getCacheById(IConstants.TWF_ACTIVITIES, activityId);
    }

    /**
     * 传入 ActivityInstnaceId 返回Activity对象
     *
     * @param activityInstanceId
     * @return
     */
    public Activity getActivityByActivityInstanceId(String activityInstanceId) {
        // Looks up in two steps: first the activity instance by its id, then the definition by
        // that instance's activity id. A missing instance gives null.
        ActivityInstance activityInstance = ActivityInstanceManager.getInstance().getActivityInstanceById(activityInstanceId);
        if (activityInstance != null) {
            return this.getActivityById(activityInstance.getActivityid());
        } else {
            return null;
        }
    }

    /**
     * 根据流程实例和活动节点ID 获得活动实例的集合
     *
     * @param processIstanceId
     * @param activityId
     * @return List
     */
    public List getActivityInstancesByProcessInstanceAndActivityId(
            String processIstanceId, String activityId) {
        List result = new ArrayList();
        // Keeps only the instances of this process instance whose activity id matches. activityId
        // must be non-null because it is the receiver of equals.
        List activitiyInances = ActivityInstanceManager.getInstance().getActivityInstancesByProcessInstanceId(processIstanceId);
        ActivityInstance _temp;
        for (Iterator it = activitiyInances.iterator(); it.hasNext(); ) {
            _temp = (ActivityInstance) it.next();
            if (_temp != null && activityId.equals(_temp.getActivityid())) {
                result.add(_temp);
            }
        }
        return result;
    }

    /**
     * 传入 id 返回 此 activity 的所有出去的 Transition 的集合
     *
     * @param activityId
     * @return List
     */
    public List getOutTransitions(String activityId) {
        return TransitionManager.getInstance().getOutTransitions(activityId);
    }

    /**
     * 分支类型名称
     *
     * @param type
     * @return
     */
    public String getActivitySplitOrJoinTypeName(String type) {
        // Maps the split or join code to a label: "0" is a single branch, "1" is AND, "2" is XOR,
        // and any other code gets the no-such-type text. type must be non-null because equals is
        // called on it.
        String result = "无此类型！";
        if (type.equals("0")) {
            result = "只有一个分支！";
        } else if (type.equals("1")) {
            result = "存在多个分支，关系为AND！";
        } else if (type.equals("2")) {
            result = "存在多个分支，关系为XOR！";
        }
        return result;
    }

    /**
     * 传入 id 返回 此 activity 的所有 进入的 Transition 的集合
     *
     * @param activityId
     * @return List
     */
    public List getInTransitions(String activityId) {
        return TransitionManager.getInstance().getInTransitions(activityId);
    }

    /**
     * 传入 activityId 返回 进入此节点的所有 前继activity
     *
     * @param activityId
     * @return
     */
    public List getInActivitiesId(String activityId) {
        return TransitionManager.getInstance().getInActivitiesId(activityId);
    }

    /**
     * 根据流程实例实例和活动节点 获得后台映射
     *
     * @param processInstanceId
     * @param activityId
     * @return
     */
    public String getUrlByProcessInstanceIdAndActivityId(String processInstanceId, String activityId) {
        // Returns null when either argument is null or the activity is not in the cache. Otherwise
        // it builds the back-end URL of the activity for that process instance.
        if (processInstanceId == null || activityId == null) {
            logger.error("[ getUrlByProcessIdAndActivityId() ] 传入的参数为null！");
            return null;
        }
        Activity activity = getInstance().getActivityById(activityId);
        if (activity == null) {
            logger.error(new StringBuilder().append("[ getUrlByProcessInstanceIdAndActivityId() ] 从缓存中获得活动节点 [ ").append(activityId).append(" ] 为null！").toString());
            return null;
        }
        return this.getActivityUrl(processInstanceId, activity);
    }

    private String getActivityUrl(String processInstanceId, Activity activity) {
        // The mapping is cached under the process id joined directly to the activity id, with no
        // separator; for example, process 12 and activity "A3" give the key "12A3".
        WFMapping mapping = (WFMapping) DataCache.getCacheById(IConstants.TWF_MAPPING,
                String.valueOf(activity.getProcessid()) + activity.getActivityid());
        if (mapping == null || mapping.getUrl() == null) {
            logger.info(" [getUrlByProcessIdAndActivityId()] 从缓存中获得URL为空！");
            return null;
        }

        StringBuffer url = new StringBuffer(mapping.getUrl());

        // Parameter rows are cached as a list under the mapping id. With no rows, the URL gets
        // only the fixed VER=3.0 query.
        List lt = DataCache.getCacheListById(IConstants.TWF_MAPPINGPARAM, mapping.getMappingid());
        if (lt == null || lt.isEmpty()) {
            url.append("?").append("VER=3.0"); //在URL后面添加固定参数
            return url.toString();
        }

        WFMappingParam mappingParam;
        String value;
        StringBuffer sb = new StringBuffer(); //构造 参数 列表
        for (Iterator it = lt.iterator(); it.hasNext(); ) {
            mappingParam = (WFMappingParam) it.next();
            if (mappingParam == null) {
                continue;
            }
            if (mappingParam.getUrlparamname() == null) {
                continue;
            }
            value = null; //不管值是否已经被初始化过了需重新赋值
            // The value comes from the named process variable of this instance. The parameter's
            // default is used when no variable name is set or the variable yields null, and a null
            // default is appended as the text "null".
            if (mappingParam.getProcessattrname() != null) {
                value = VariableManager.getInstance().getVariableValue(processInstanceId, mappingParam.getProcessattrname());
            }
            if (value == null) {
                value = mappingParam.getDefaultvalue();
            }
            sb.append(mappingParam.getUrlparamname()).append("=").append(value);
            //表示后面还有参数已参数形式添加
            if (it.hasNext()) {
                // A separator is added only while the iterator has more rows; for example, rows
                // a=1 and b=2 give "a=1&&b=2".
                sb.append("&&");
            }
        }

        //在URL后面添加固定参数
        if (sb.length() > 1) {
            // Reached once at least one pair was appended. When every row was skipped for a null
            // entry or a null name, sb stays empty and the fixed VER=3.0 query is used instead.
            url.append("?").append(sb);
        } else {
            url.append("?").append("VER=3.0");
        }

        logger.debug(new StringBuilder(" [getActivityUrl(String,activity)] 获得活动 [").append(activity).append("] 的url为 [").append(url).append(" ]").toString());
        return url.toString();
    }

    /**
     * 获得某个节点下一步可能的办理人和传递变量
     *
     * @param activityId
     * @return List
     */
    public List getNextStepVariables(String activityId) throws OwnedPerformerException {
        // Builds one NextStepVariableInfo for each outgoing condition transition, plus one for
        // each non-condition transition that leads straight to an end node. Other non-condition
        // transitions produce nothing. A null activityId returns null rather than an empty list.
        if (activityId == null) {
            logger.error("[ getNextStepVariables(String) ] 传入的参数 activityId 为null！");
            return null;
        }
        List result = new ArrayList();
        List lt = this.getOutTransitions(activityId);

        for (Iterator it = lt.iterator(); it.hasNext(); ) {
            Object _temp = it.next();
            if (!(_temp instanceof WFTransition)) {
                continue;
            }
            WFTransition transition = (WFTransition) _temp;
            if (transition == null) {
                continue;
            }

            // A non-condition transition counts only when its target is an end node. Its entry
            // then shows the end-of-process text with the system as performer, and no expression
            // is parsed.
            if (!transition.getType().equals(IType.TRANSITIONS_CONDITION)) {
                if (transition != null) {
                    Activity activity = ActivityManager.getInstance().getActivityById(transition.getToid());
                    if (activity != null && IType.NODE_TYPE_END.equals(activity.getType())) {
                        NextStepVariableInfo info = new NextStepVariableInfo();
                        info.setTransitionId(transition.getTransitionid());
                        info.setDescription("<font color=red >结束流程</font>");
                        info.setPerformers("系统");
                        result.add(info);
                    }
                }
                continue;

            }
            //////////////开始解析表达式////////////////////
            if (transition.getExpression() == null) {
                // A condition transition must carry an expression. A null one is treated as broken
                // definition data and throws, so entries already built for other transitions are
                // not returned.
                logger.error("[ getNextStepVariables(String) ] 转移狐 [ "
                        + transition + " ]类型为：有条件，但表达式为null，系统数据完整性出现异常！");
                throw new OwnedPerformerException("[ getNextStepVariables(String) ] " +
                        "转移狐类型为：有条件，但表达式为null，系统数据完整性出现异常！");
            }

            NextStepVariableInfo info = new NextStepVariableInfo();
            result.add(info);
            info.setDescription(transition.getDescription());
            info.setTransitionId(transition.getTransitionid());

            // If the target's performer comes from a process variable, the info carries that
            // variable's name and value type. Otherwise the target's performers are resolved with
            // an empty process instance id and joined with commas.
            Performer performer = this.getPerformersOfVariable(transition.getToid());
            if (performer == null || performer.getPerformercode() == null) {
                List perfoerms = this.getPerformers("", transition.getToid());
                info.setPerformers(UserManager.getInstance().listToString2(perfoerms, ","));
            } else {
                info.setPerformVar(performer.getPerformercode());
                info.setPerformVarType(performer.getVarvaluetype());
            }

            if (IType.TRANSITIONS_CONDITION.equals(transition.getType())) {
                String expression = transition.getExpression();
                if (expression != null) {
                    // Collects the name inside each $V{name} placeholder. For example, "$V{amount}
                    // > 100 && $V{dept} == 'A'" yields {amount, dept}, and the set drops repeated
                    // names.
                    Pattern pattern = Pattern.compile("\\$V\\{(\\w+)\\}"); //编译正则表达式
                    Matcher matcher;
                    matcher = pattern.matcher(expression); //查看流程变量式

                    Set transitionVar = new HashSet();
                    try {
                        while (matcher.find()) {
                            transitionVar.add(matcher.group(1)); //取出流程变量
                        }
                    } catch (Exception e) {
                        // do nothing
                    }
                    info.setTransitionVar(transitionVar);
                }
            }
        }
        return result;
    }

    /**
     * 根据activityid判断是否能指定
     *
     * @param activityid
     */
    public boolean isSpecifiedPerformer(String activityid) {
        // Returns true only when a WFSpecifyPerformer is cached for the activity and its type is
        // "1". A null id, a missing entry, an object of another class or another type value all
        // give false.
        if (activityid == null) {
            return false;
        }
        Object obj = DataCache.getCacheById(IConstants.TWF_TWFSPECIFYPERFORMER, activityid);
        if (obj == null) {
            return false;
        }
        if (obj instanceof WFSpecifyPerformer) {
            if ("1".equals(((WFSpecifyPerformer) obj).getType())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获得此节点满足条件的下一节点对象
     *
     * @param activityId
     * @param vars
     * @return
     */
    public List getOutActivitiesByTransitionCondition(String activityId, Map vars) {
        // Returns the target activities of outgoing transitions whose condition passes for vars
        // through WFTransition.canTranfer. A null id, or a null or empty map, returns an empty
        // list before any transition is checked. List entries are cast directly, so each must be a
        // WFTransition or null.
        List result = new ArrayList();
        if (activityId == null || vars == null || vars.isEmpty()) {
            return result;
        }

        List trans = this.getOutTransitions(activityId);
        if (trans == null || trans.size() <= 0) {
            return result;
        }
        Iterator it = trans.iterator();
        WFTransition transition;
        Activity _activity;
        while (it.hasNext()) {
            transition = (WFTransition) it.next(); //转移狐
            if (transition != null && transition.getToid() != null && transition.canTranfer(vars)) {
                _activity = getActivityById(transition.getToid());
                if (_activity != null) {
                    result.add(_activity);
                }
            }
        }
        return result;
    }

    public List getNextActivity(String activityId) {
        // Returns the targets of every outgoing transition without evaluating any condition, each
        // found through TransitionManager by transition id. A null or blank id gives an empty
        // list, and entries that are not WFTransition or whose target is missing are skipped.
        List result = new ArrayList();
        if (activityId == null || activityId.trim().length() <= 0) {
            return result;
        }
        List trans = TransitionManager.getInstance().getOutTransitions(activityId);
        Activity _activity;
        for (int i = 0; i < trans.size(); i++) {
            Object obj = trans.get(i);
            if (obj != null && obj instanceof WFTransition) {
                WFTransition _trans = (WFTransition) obj;
                _activity = TransitionManager.getInstance().getToActivityByTransitionId(_trans.getTransitionid());
                if (_activity != null) {
                    result.add(_activity);
                }

            }
        }
        return result;
    }

    /**
     * 返回此 taskid 对应的实例从流程节点
     *
     * @param taskId
     * @return
     */
    public List getNextShiftActivityIdByTaskId(String taskId) {
        // Collects the target activity instance id from each shift history row of the task,
        // skipping rows with no target id. A null or blank task id is logged and gives an empty
        // list.
        List result = new ArrayList(); //key =toactinsid
        if (taskId == null || taskId.trim().length() <= 0) {
            logger.error(" [ getNextShiftActivityByTaskId(taskId) ]传入的参数 [taskId="
                    + taskId + "]为空！");
            return result;
        } else {
            List _shiftHistories = ShiftHistoryManager.getInstance().getShiftHistoryByTaskId(taskId);
            if (_shiftHistories == null || _shiftHistories.isEmpty()) {
                return result;
            }
            ShiftHistory history;
            for (int i = 0; i < _shiftHistories.size(); i++) {
                history = (ShiftHistory) _shiftHistories.get(i);
                if (history != null && history.getToactinsid() != null) {
                    result.add(history.getToactinsid());
                }
            }
            return result;
        }
    }

    public List getCanTranferNextActivity(String activityId, String processInstanceId) throws ExpressionException {
        // Works like getNextActivity, but each transition is wrapped in a Transition and kept only
        // when canTranfer() passes. The process instance id is written onto the cached
        // WFTransition first, so it is in place when the wrapper is built and evaluated.
        List result = new ArrayList();
        if (activityId == null || activityId.trim().length() <= 0) {
            return result;
        }
        List trans = TransitionManager.getInstance().getOutTransitions(activityId);
        Activity _activity;
        Transition transition;
        for (int i = 0; i < trans.size(); i++) {
            Object obj = trans.get(i);
            if (obj != null && obj instanceof WFTransition) {
                WFTransition _trans = (WFTransition) obj;
                _trans.setProcessInstanceId(processInstanceId);
                transition = new Transition(_trans);

                if (transition.canTranfer()) {
                    _activity = TransitionManager.getInstance().getToActivityByTransitionId(_trans.getTransitionid());
                    if (_activity != null) {
                        result.add(_activity); //增加下一节点
                    }
                }
            }
        }
        return result;
    }

    /**
     * 根据 Activity 对象创建新的运行时活动节点实例
     */
    public void createNewActivityInstanceByActivityId(ExecutionContext context) throws VwfException {
        // A null context, or a context with no current activity, is logged and rejected with
        // CreateActivityInstanceException.
        if (context == null || context.getCurrentActivity() == null) {
            logger.error(" [ createNewActivityInstanceByActivityId(activity,transaction) ]"
                    + "传入的参数 [activity] [context]为空！");
            throw new CreateActivityInstanceException("[ createNewActivityInstanceByActivityId(activity,transaction) ]"
                    + "传入的参数 [activity=" + (context == null ? null : context.getCurrentActivity())
                    + "] [context=" + context + "]为空！");
        }
        Activity activity = context.getCurrentActivity();


        // NodeFactory supplies the node implementation for the activity's type. A null result
        // means the type is unsupported, which is logged and then thrown.
        Node node = NodeFactory.getNode(activity);

        if (node != null) {
            logger.info("[ createNewActivityInstanceByActivityId(activity,transaction) ] 系统进入节点 [ "
                    + IType.TYPENAME.getNodeTypeName(activity.getType()) + " ]："
                    + "[id=" + activity.getActivityid()
                    + "],[name=" + activity.getName() + "]");
            //记录转移记录
            ShiftHistoryManager.getInstance().saveShifHistory(context, context.getTransition());
            // The shift record, using the context's transition, is saved before the node is
            // entered. The current activity and the message bean's activity id are then set, so
            // node.enter sees this activity.
            context.setCurrentActivity(activity);
            context.getMessageBean().setActivityId(activity.getActivityid());
            node.enter(context);
        } else {
            logger.error("[ createNewActivityInstanceByActivityId(activity,transaction) ] "
                    + "系统中不支持该类型的活动节点 [id = " + activity + "]" + "[type = "
                    + activity.getType() + "]");
            throw new CreateActivityInstanceException(" 系统中不支持该类型的活动节点！");
        }

    }
}
