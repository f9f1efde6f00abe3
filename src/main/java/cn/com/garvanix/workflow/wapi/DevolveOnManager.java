/*
 * Manages delegation records, in which one user hands work to another, reading them from the
 * cached TWFDEVOLVEON table and writing them through VWFTransaction while keeping the cache in
 * step. Lookups keep only records whose start and end days cover today, and prefer a delegation
 * for the given process over a whole delegation. Each write comes in two forms. The form without a
 * transaction opens one, calls the transactional form, and commits on success; on a
 * DependOnException it rolls back and rethrows as SQLException. The transactional form changes the
 * row first and updates the cache through SynCache only after exactly one row was affected.
 */
package cn.com.garvanix.workflow.wapi;

import cn.com.garvanix.workflow.commons.Contains;
import cn.com.garvanix.workflow.db.IConstants;
import cn.com.garvanix.workflow.db.VWFTransaction;
import cn.com.garvanix.workflow.db.datamodel.DataCache;
import cn.com.garvanix.workflow.db.model.DevolveOn;
import cn.com.garvanix.workflow.exception.DependOnException;
import cn.com.garvanix.workflow.exception.SynCacheException;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class DevolveOnManager {
	private static Logger logger = Logger.getLogger(DevolveOnManager.class.getName());
	
	/**
	 * Created eagerly when the class loads; besides the logger it holds no state, so all callers
	 * share only the DataCache contents.
	 */
	private static DevolveOnManager instance=new DevolveOnManager();
	
	public static DevolveOnManager getInstance() {
		return instance;
	}

	/**
	 * 获取缓存中的所有委托人的信息DevolveOn.<br>
	 * <p>使用 DataCache 缓存 TWFDEVOLVEON 表的数据信息</p>
	 * @see cn.com.garvanix.workflow.db.datamodel.DataCache
	 * @return 所有DevolveOn对象组成的Map.<br>key:id,value:DevolveOn.
	 * @see cn.com.garvanix.workflow.db.model.DevolveOn
	 */
	public  Map getDevolveOnes(){
		// The map is keyed by record id, and getDevolveOn scans all of its values rather than
		// looking up by key.
		return DataCache.getCacheByTableName(IConstants.TWF_DEVOLVEON);
	}
	/**
	 * <p>根据ID获得委托人的对象DevolveOn</p>
	 * @param String id 委托人的ID
	 * @return DevolveOn 委托人的对象
	 * @see cn.com.garvanix.workflow.db.model.DevolveOn
	 */
	public DevolveOn getDevolveOnById(String id) throws DependOnException{
		if(id==null){
			logger.error(" [ getDevolveOnById（id） ]传入的参数[id]为null！");
			throw new DependOnException(" [ getDevolveOnById（id） ]传入的参数[id]为null！");
		}
		Map _map=DataCache.getCacheByTableName(IConstants.TWF_DEVOLVEON);
		// A missing or empty cache returns null, just as an unknown id does, so removeDevolveOn
		// reports both as "not found".
		if(_map==null || _map.isEmpty()){
			logger.warn(" [ getDevolveOnById（id） ] 从缓存中获得表[TWFDEVOLVEON]数据为空！");
			return null;
		}
		return (DevolveOn)_map.get(id);
	}
	
	/**
	 * <p>判断这个usercode是否已经被委托出去.</p>
	 * <p>会根据现在的时间进行判断.如果判断时间在开始时间之前或者在结束时间之后将会被认为,该委托失效.不存在此委托人</p>
	 * @param String processid 过程实例的id
	 * @param String usercode 将要判断的用户
	 * @return boolean 判断结果
	 * @see cn.com.garvanix.workflow.db.model.DevolveOn
	 */
	public boolean isDevolveOn(String processId,String usercode){
		// True exactly when getDevolveOn finds a currently valid delegate, either for this process
		// or a whole delegation.
		return (this.getDevolveOn(processId,usercode)!=null);
	}
	
	/**
	 * 查询缓存，获得委托给他人的人的编码.<br>
	 * <p>这个方法可以支持全盘委托和部分委托.</p>
	 * <p>方法过程会根据委托的时间自动过滤不在时间段类的委托人.</p>
	 * <p>对于多个委托人来说是以未过期的专门对该过程的委托为主,否则为全盘委托,如果全盘都没有则返回null</p>
	 * @param String usercode 待查询的用户编码
	 * @return String 代理人的编码. 
	 * @see cn.com.garvanix.workflow.db.model.DevolveOn
	 */
	public String getDevolveOn(String processId,String usercode){

		Map _map=getDevolveOnes();

		// part_user holds the delegate for this process and all_user the whole delegation; when
		// several valid records of the same kind match, the one met last in the map's iteration
		// order wins.
		String part_user = null;
		String all_user = null;
		
		
		
		Collection collection=_map.values();
		Object[] devovleons=collection.toArray();
		// usercode must not be null, because equals is called on it for each record.
		for(int i=0;i<devovleons.length;i++){
			if(devovleons[i]  instanceof DevolveOn){
				DevolveOn devolveOn = (DevolveOn)devovleons[i];
				// 委托人不为空，而且与待查询人相等
				if(devolveOn!=null && usercode.equals(devolveOn.getFromuser())){   
					
					// 下面开始判断时间的有效性
					boolean isValid = true ;
					// parse(String) reads only a leading year-month-day part of each string, so
					// both bounds are compared with today by day, not by time.
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
					
					// 对开始时间判断有效性
					if(devolveOn.getStarttime() != null){
						try {
							Date starttime = format.parse(devolveOn.getStarttime());
							// A start day equal to today gives compareTo 0 and counts as valid; a
							// start of tomorrow makes the record inactive.
							isValid = starttime.compareTo(format.parse(Contains.getCurrentTime())) <= 0 ;
						} catch (ParseException e) {
							e.printStackTrace();
							// An unparseable start day makes the record inactive instead of
							// aborting the whole lookup.
							isValid = false;
						}
						
						if(!isValid)
							logger.info("[ getDevolveOn(processId,usercode) ] " +
									"委托人["+usercode+"]在["+devolveOn.getStarttime()+"]之后生效，现在还未生效！");
							
					}
					
					// 对结束时间判断有效性
					if(devolveOn.getEndtime()!= null && isValid){
						// The end check runs only while the record is still valid, so a failed
						// start check is never overturned by a good end day.
						try {
							Date endtime = format.parse(devolveOn.getEndtime());
							// An end day equal to today still passes, so a delegation lasts
							// through its last day.
							isValid = endtime.compareTo(format.parse(Contains.getCurrentTime())) >= 0 ;
						} catch (ParseException e) {
							e.printStackTrace();
							isValid = false;
						}
						
						if(!isValid)
							logger.info("[ getDevolveOn(processId,usercode) ] " +
									"委托人["+usercode+"]在["+devolveOn.getEndtime()+"]之前生效，现在已失效！");
					}
					if(devolveOn!=null && devolveOn.getFromuser()!=null && devolveOn.getFromuser().equals(usercode)){
						// 类型"1"为全盘委托，"2"为部分委托
						if("1".equals(devolveOn.getType()) && isValid)
							all_user = devolveOn.getTouser();
						else if("2".equals(devolveOn.getType()) && isValid){
							// A type "2" record with no process id can never match, so it is
							// skipped with a warning and leaves part_user unchanged.
							if(devolveOn.getProcessid()==null){
								logger.warn("[ getDevolveOn(processId,usercode)  ] 数据不完整，获得的过程id为空，请校对！["+devolveOn+"]");
								continue;
							}
							
							// A null processId matches no partial delegation, so only a whole
							// delegation can then apply.
							if(processId!=null&&processId.equals(devolveOn.getProcessid())){
								part_user = devolveOn.getTouser();
							}
						}
						
					}
				}
			}
		}
		// Precedence example: user A delegates everything to B and process P to C. Querying (P, A)
		// returns C, and querying (Q, A) returns B.
		if(part_user!=null && all_user!=null){
			logger.warn("[ getDevolveOn(processId,usercode) ] " +
					"用户[usercode="+usercode+"]既有全盘代理，又有部分代理，系统默认返回过程[processId="+processId+"]的代理人["+part_user+"]");
		}else if (all_user!=null){
			// part_user is reused as the single return variable, so it now carries the
			// whole-delegation delegate.
			part_user = all_user;
			logger.debug("[ getDevolveOn(processId,usercode) ] " +
					"用户[usercode="+usercode+"]全盘代理给["+all_user+"]");
		}else if (part_user!=null){
			logger.debug("[ getDevolveOn(processId,usercode) ] " +
					"用户[usercode="+usercode+"]为部分代理给["+part_user+"]");
		}else {
			logger.debug("[ getDevolveOn(processId,usercode) ] " +
					"用户[usercode="+usercode+"]没有任何代理！");
		}
		// This is null when no record for usercode is valid today.
		return part_user;
	}
	/**
	 * 获得列表中每个用户的代理人
	 * @param processId
	 * @param usercode
	 * @return
	 */
	public List getListDevolveOn(String processId,List usercode){
		// Null or empty input yields null, not an empty list.
		if(usercode==null||usercode.isEmpty()){
			return null;
		}
		List result=new ArrayList();
		for(int i=0;i<usercode.size();i++){
			// Null user codes are skipped, so the result can be shorter than the input and
			// positions shift. A user without a delegate adds null: for [A, null, B] with only B
			// delegating, the result is [null, delegateOfB].
			if(usercode.get(i)!=null){
				result.add(getDevolveOn(processId, (String)(usercode.get(i))));
			}
		}
		return result;
	}
	
	/**
	 * 删除委托信息
	 * @param id 委托信息ID
	 * @see cn.com.garvanix.workflow.db.model.DevolveOn
	 */
	public void removeDevolveOn(String id) throws SQLException{
		VWFTransaction transaction=null;
		try{
			transaction=new VWFTransaction();
			removeDevolveOn(id,transaction);
		}catch(DependOnException e){
			logger.error(" [ addDevolveOn(fromUser,toUser) ] 添加委托人出现异常!"+e.getMessage());
			// Rollback runs only for DependOnException, which is how the inner method reports a
			// failed delete or cache removal.
			if(transaction != null){
				transaction.rollback();
			}
			throw new SQLException(e.getMessage(),e);
		}
		if(transaction != null){
			// Commit is reached only when the inner removal returned normally.
			transaction.commit();
		}
		return ;
	}
	
	/**
	 * 添加委托.<br>
	 * <p>默认为全盘委托</p>
	 * @param fromUser 委托人
	 * @param toUser 被委托人
	 * @param endtime 委托结束的结束时间
	 * @return
	 * @throws SQLException
	 */
	public String addDevolveOn(String fromUser,String toUser,String endtime) throws SQLException{
		// A whole delegation with no process and no start day; a null start skips the start check
		// in getDevolveOn, so it takes effect at once.
		return addDevolveOn(fromUser, toUser, "1", null, null, endtime);
	}
	/**
	 * 添加一个委托人,并返回存储到数据库中的id.<br>
	 * 此方法保存同时修改缓存的数据信息，如果存在问题则抛出异常.
	 * @param fromUser 委托人
	 * @param touser 被委托人
	 * @param type 委托类型
	 * @param processid 过程定义ID  ,委托类型为全盘委托时processid为null
	 * @return 插入数据库后获得的序列号.如果出现问题抛出异常
	 * @throws SQLException
	 */
	public String addDevolveOn(String fromUser,String toUser,String type,String processid,String starttime,String endtime) throws SQLException{
		VWFTransaction transaction=null;
		String id=null;
		try{
			transaction=new VWFTransaction();
			// The row and the cache entry are created inside this transaction, but the transaction
			// is committed only below, after the call returns.
			id= addDevolveOn(fromUser, toUser,type,processid,starttime,endtime,transaction);
			
		}catch(DependOnException e){
			logger.error(" [ addDevolveOn(fromUser,toUser) ] 添加委托人出现异常!"+e.getMessage());
			if(transaction != null){
				transaction.rollback();
			}
			throw new SQLException(e.getMessage(),e);
		}
		if(transaction != null){
			transaction.commit();
		}
		return id;
	}
	
	
	/**
	 * 在给定的事务中保存一个委托人并同步缓存中的数据信息.<br>
	 * <p>除传入一个事务类之外,与上个函数的作用与处理过程都相同.</p>
	 * @param fromUser 委托人
	 * @param toUser 被委托人
	 * @param transaction 事务类
	 * @return 插入数据库后获得的序列号
	 * @throws DependOnException
	 */
	public String addDevolveOn(String fromUser,String toUser,String type,String processid,String starttime,String endtime,VWFTransaction transaction) throws DependOnException{
		// Type, process id and dates are not checked. A type other than "1" or "2" is saved but is
		// never matched by getDevolveOn.
		if(fromUser==null || toUser==null || transaction == null){
			logger.error(" [ addDevolveOn（fromUser，toUser） ] 传入的参数为null![fromUser="+fromUser+"] [toUser="+toUser+"] [transaction="+transaction+"]!");
			throw new DependOnException("[ addDevolveOn（fromUser，toUser） ] 传入的参数为null![fromUser="+fromUser+"] [toUser="+toUser+"] [transaction="+transaction+"]!");
		}
		DevolveOn devolveOn=new DevolveOn();
		// The key is generated before the save, and it is both the database id and the cache key
		// returned to the caller.
		String id=Contains.getStringTableKey();
		devolveOn.setId(id);
		devolveOn.setFromuser(fromUser);
		devolveOn.setTouser(toUser);
		devolveOn.setType(type);
		devolveOn.setProcessid(processid);
		devolveOn.setStarttime(starttime);
		devolveOn.setEndtime(endtime);
		
		
		// Binding the caller's transaction makes the save part of it, so commit or rollback is
		// left to the caller.
		devolveOn.getServer().setTransaction(transaction);
		int count = 0;
		try {
			count = devolveOn.getServer().save();
		} catch (SQLException e1) {
			// SQL errors are wrapped so that the outer addDevolveOn sees DependOnException and
			// rolls back.
			throw new DependOnException(e1);
		}
		if(count==1) {
			try{
				SynCache.syn(devolveOn);
			}catch(SynCacheException e){
				// A cache-sync failure is thrown so that the outer method rolls back the row just
				// saved.
				throw new DependOnException("[ addDevolveOn（fromUser，toUser） ]"+"同步委托人缓存出现异常！\n"+e.getMessage());
			}
			logger.info(" [ addDevolveOn（fromUser，toUser） ]，添加委托人成功 [formUser="+devolveOn.getFromuser()+"][toUser="+devolveOn.getTouser()+"]！");
			return id;
		}
		else{
			logger.warn(" [ addDevolveOn（fromUser，toUser） ]，更新委托人的数据出现问题，影响的条数为[count="+count+"]！");
			// Any count other than 1 is treated as a failure, which also leads to a rollback in
			// the outer method.
			throw new DependOnException("[ addDevolveOn（fromUser，toUser） ]"+"更新委托人的数据出现问题，影响的条数为[count="+count+"]！");
		}
			
	}
	
	/**
	 * <p>删除此次代理</p>
	 * <p>删除成功后同步移除缓存中的数据</p>
	 * @param id 待删除的对象的id
	 * @param transaction 数据库事务
	 * @throws DependOnException
	 * @see cn.com.garvanix.workflow.db.model.DevolveOn
	 */
	public void removeDevolveOn(String id, VWFTransaction transaction) throws DependOnException{
		if(id==null){
			logger.error(" [ removeDevolveOn（id） ]传入的参数[id]为null！");
			throw new DependOnException(" [ removeDevolveOn（id） ]传入的参数[id]为null！");
		}
		
		// The record is found in the cache, not in the database, so a row that was never cached
		// cannot be removed here.
		DevolveOn devolveOn= getDevolveOnById(id);
		if(devolveOn==null){
			logger.error(" [ removeDevolveOn（id） ]从缓存中获得对象[id="+id+"]为空！");
			throw new DependOnException(" [ removeDevolveOn（id） ]从缓存中获得对象[id="+id+"]为空！");
		}
		
		devolveOn.getServer().setTransaction(transaction);
		// -1 stays only if delete() throws, and that case leaves the method early through the
		// catch.
		int count = -1;
		try {
			count=devolveOn.getServer().delete();
		} catch (SQLException e) {
			logger.error(" [ removeDevolveOn（id） ] 删除[id="+id+"]出现异常！" + e.getMessage());
			throw new DependOnException(" [ removeDevolveOn（id） ] 删除[id="+id+"]出现异常！",e);
		}
		if(count==1) {
			// The cache entry is removed only after exactly one row was deleted; a false result
			// becomes an exception so the wrapper rolls back the delete.
			boolean isSuccess=SynCache.removeDevolvOn(devolveOn);
			if(!isSuccess){
				logger.error(" [ removeDevolveOn（id） ] 移除缓存委托人[id="+id+"]出现异常！");
				throw new DependOnException(" [ removeDevolveOn（id） ] 移除缓存委托人[id="+id+"]出现异常！");
			}
			logger.info(" [ removeDevolveOn（id） ]，移除委托人["+devolveOn.getFromuser()+"]成功！");
		}else{
			logger.warn(" [ removeDevolveOn（id） ]，移除委托人的数据出现问题，影响的条数为[count="+count+"]！");
			throw new DependOnException("[ removeDevolveOn（id） ]"+"移除委托人的数据出现问题，影响的条数为[count="+count+"]！");
		}
	}
}
