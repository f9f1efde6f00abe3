/*
 * Loads a properties resource found through this class's class loader into the Properties object
 * itself, turning a missing resource or any read failure into WfPropertiesException.
 */
package cn.com.garvanix.workflow.properties;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

public class WfProperties extends Properties {
	
	private static Logger logger = Logger.getLogger(WfProperties.class.getName());
	
	private static final long serialVersionUID = 621509954690276722L;
	
	/**
	 * 方法名:loadFormClassLoadPath
 	 * 功能:从类加载路径下加载指定文件名的属性文件
 	 * 参数: 文件名
 	 * @param filename , 文件名
	 * @throws WfPropertiesException 
	 */
	public void loadFormClassLoadPath(String filename) throws WfPropertiesException {
		try {
			InputStream inputStream = getClass().getClassLoader().getResourceAsStream(filename);
			// getResourceAsStream returns null rather than throwing when no resource has that
			// name, so that case is reported here.
			if (inputStream == null) {
				throw new WfPropertiesException("加载属性文件 [ filename=" + filename +" ] 出现异常!");
			}
			try {
				this.load(inputStream);
			} finally {
				// The stream is closed even when load fails, and that IOException then reaches the
				// catch below.
				inputStream.close();
			}
		} catch (FileNotFoundException e) {
			throw new WfPropertiesException("属性文件 [ filename=" + filename +" ] 找不到!",e);
		} catch (IOException e) {
			throw new WfPropertiesException("属性文件 [ filename=" + filename +" ] 读取操作异常!" ,e);
		}
	}
}
