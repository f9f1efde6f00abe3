/*
 * Workflow action hook whose only working callback is beforeCreateProcess: before a process is
 * created it rewrites two definition tables in the database, then reloads the matching caches so
 * later reads see the new rows. The other IAction callbacks are left empty. The SQL runs in a
 * fresh VWFTransaction of its own, not in the ExecutionContext's transaction. Any SQL or cache
 * failure is rethrown as ActionException.
 */
package cn.com.garvanix.workflow.wapi;

import cn.com.garvanix.workflow.db.IConstants;
import cn.com.garvanix.workflow.db.VWFTransaction;
import cn.com.garvanix.workflow.exception.SynCacheException;
import cn.com.garvanix.workflow.graph.def.ActionException;
import cn.com.garvanix.workflow.graph.exe.ExecutionContext;

import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * <p>Title: OldEngineAction.java</p>
 */

public class OldEngineAction implements IAction
{

    private static Logger logger = Logger.getLogger( OldEngineAction.class.getName() );

    public OldEngineAction()
    {

    }

    /* (non-Javadoc)
     * @see cn.com.garvanix.workflow.wapi.IAction#afterCreateProcess(cn.com.garvanix.workflow.graph.exe.ExecutionContext)
     */
    public void afterCreateProcess(ExecutionContext context)
            throws ActionException
    {

        
    }

    /* (non-Javadoc)
     * @see cn.com.garvanix.workflow.wapi.IAction#afterEnterNode(cn.com.garvanix.workflow.graph.exe.ExecutionContext)
     */
    public void afterEnterNode(ExecutionContext context)
            throws ActionException
    {

        
    }

    /* (non-Javadoc)
     * @see cn.com.garvanix.workflow.wapi.IAction#afterStartProcess(cn.com.garvanix.workflow.graph.exe.ExecutionContext)
     */
    public void afterStartProcess(ExecutionContext context)
            throws ActionException
    {

        
    }

    /* (non-Javadoc)
     * @see cn.com.garvanix.workflow.wapi.IAction#beforeCreateProcess(cn.com.garvanix.workflow.graph.exe.ExecutionContext)
     */
    public void beforeCreateProcess(ExecutionContext context)
            throws ActionException
    {
        logger.info("");
        logger.info("*************************************************************************************************************");
        logger.info("[ beforeCreateProcess()  执行旧引擎更新执行者变量类型和转移条件计算表达式]");
        // Maps every performer row of type 8 to type 4; after one run no type-8 rows remain, so
        // repeating it on later process creations changes nothing.
        String update = "UPDATE TWFPERFORMERS SET PERFORMERTYPE =  4 WHERE PERFORMERTYPE = 8";
        // Rebuilds EXPRESSION from DESCRIPTION on each call, so repeated runs give the same
        // result. REPLACE rewrites every '=', so a description 'x=1' becomes '$V{x}=1'. Rows with
        // a null DESCRIPTION keep their expression.
        String update_var = "UPDATE TWFTRANSITIONS TR SET TR.EXPRESSION = '$V{' ||REPLACE(TR.DESCRIPTION,'=','}=') WHERE TR.DESCRIPTION IS NOT NULL";
        
        VWFTransaction transaction = null;
        
        try
        {
            // Both updates go into one batch and are sent together by executeBatch, which commits
            // them; the cache is reloaded after that.
            transaction = new VWFTransaction();
            transaction.addBatch(update);
            transaction.addBatch(update_var);
            transaction.executeBatch();
            // The reloads run after the batch so the caches read the updated rows; if the
            // transitions reload fails, the performers reload is skipped while the database
            // already holds the changes.
            SynCache.syn(IConstants.TWF_TRANSITIONS);
            SynCache.syn(IConstants.TWF_PERFORMERS);
            
        }
        catch (SQLException e)
        {
            // Wraps the cause so it reaches the caller through the IAction signature; the debug
            // lines below are then skipped.
            throw new ActionException(e);
        }
        catch (SynCacheException e)
        {
            throw new ActionException(e);
        }
        // Reached only when both updates and both reloads succeeded, so these lines record SQL
        // that has actually been executed.
        logger.debug(new StringBuilder("执行sql为：").append(update).toString() );
        logger.debug(new StringBuilder("执行sql为：").append(update_var).toString() );
        logger.info("*************************************************************************************************************" +"\n\n");
        
    }

    /* (non-Javadoc)
     * @see cn.com.garvanix.workflow.wapi.IAction#beforeEnterNode(cn.com.garvanix.workflow.graph.exe.ExecutionContext)
     */
    public void beforeEnterNode(ExecutionContext context)
            throws ActionException
    {

        
    }

    /* (non-Javadoc)
     * @see cn.com.garvanix.workflow.wapi.IAction#beforeStartProcess(cn.com.garvanix.workflow.graph.exe.ExecutionContext)
     */
    public void beforeStartProcess(ExecutionContext context)
            throws ActionException
    {

        
    }

    /* (non-Javadoc)
     * @see cn.com.garvanix.workflow.wapi.IAction#leaveNode(cn.com.garvanix.workflow.graph.exe.ExecutionContext)
     */
    public void leaveNode(ExecutionContext context) throws ActionException
    {

        
    }

	/**
	 * The task completion hooks do nothing here either.
	 */
	public void afterCompletedTask(ExecutionContext context)
			throws ActionException {
		
	}

	public void beforeCompletedTask(ExecutionContext context)
			throws ActionException {
		
	}
    

}
