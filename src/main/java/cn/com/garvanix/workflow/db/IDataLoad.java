package cn.com.garvanix.workflow.db;

/**
 * 装载属性文件接口
 *
 */
public interface IDataLoad {

	/**
	 * 指定配置文件名称
	 */
	public static final String DATALOAD_PROPERTY_FILE_NAME="dataload.properties";
	
	/**
	 * 根据 dataload.properties 属性文件，获得系统需要的相关数据
	 */
	public void init();
}
