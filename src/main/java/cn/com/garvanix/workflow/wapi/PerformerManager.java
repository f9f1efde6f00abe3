/*
 * Singleton lookup helper for performers: getPerformerByActivityId reads the performer definition
 * from the TWF_PERFORMERS cache by activity id, and getPerformersOfList turns such a performer
 * into a user-code list through PerformerToUserCode. Missing input is logged as a warning and
 * answered with null rather than an exception; only the user-code conversion can throw.
 */
package cn.com.garvanix.workflow.wapi;

import cn.com.garvanix.workflow.db.IConstants;
import cn.com.garvanix.workflow.db.datamodel.DataCache;
import cn.com.garvanix.workflow.db.model.Performer;
import cn.com.garvanix.workflow.wapi.impl.performer.OwnedPerformerException;
import cn.com.garvanix.workflow.wapi.impl.performer.PerformerToUserCode;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * <p>Title: PerformerManager.java</p>
 */

public final  class PerformerManager
{
    private final static Logger logger = Logger.getLogger( PerformerManager.class.getName() );

    /**
     * Created eagerly when the class loads, so getInstance needs no check and hands out this one
     * object.
     */
    private static PerformerManager instance = new PerformerManager();
     
    private PerformerManager()
    {
                    
    }
     public static PerformerManager getInstance()
    {
        
        return instance;
    }
    /**
     * 通过活动节点Id 获得对应的执行者信息
     * @param activityId 活动节点id
     * @return 执行者对象实体
     */
    public Performer getPerformerByActivityId(String activityId )
    {
        Performer performer = null;
        
        if(activityId == null)
        {
            
            logger.warn(" [ getPerformerByActivityId(activityId) ] 传入的活动节点id为空！");
            return performer;
        }
        
        // The cache is keyed by activity id, so one activity maps to at most one performer entry.
        Object obj = DataCache.getCacheById(IConstants.TWF_PERFORMERS , activityId);

        if(obj == null)
        {
            logger.warn(new StringBuilder(" [ getPerformerByActivityId(activityId) ] 从缓存中查询[activitid =").append(activityId).append("]的执行者为空！模型出错！ ").toString());
            return performer;
        }
        // An entry of another type is not cast; the method then returns null without any warning,
        // unlike the missing-entry case.
        if(obj instanceof Performer)
        {
            performer = (Performer)obj;
        }
        return performer;
    }    
    /**
     * 通过执行者对象实体获得执行者列表
     * @param performer 执行者对象实体
     * @return 执行者列表
     * @throws OwnedPerformerException  获得执行者出错
     */
    public List getPerformersOfList(Performer performer) throws OwnedPerformerException
    {
        if(performer == null)
        {
            logger.warn(" [ getPerformersOfList(performer) ] 传入的执行者对象为空！");
            return null;
        }       
        // A new converter is built per call, so no state is kept between lookups.
        return new PerformerToUserCode(performer).getUserCode();        
    }
    
    /** 
     * 获得实际执行者列表
     * @param activityId 
     * @param roles 角色
     * @param departments 部门
     * @return 始终为 null
     */
    public List getRealPerformerOfList(String activityId, List roles, List departments)
    {
        // The roles check only decides whether a warning is logged; activityId and departments are
        // never read.
        if(roles == null )
        {
            logger.warn(" [ getRealPerformerOfList(roles) ] 传入的用户列表为空！");
            return null;
        }
        
        return null;
    }
}
