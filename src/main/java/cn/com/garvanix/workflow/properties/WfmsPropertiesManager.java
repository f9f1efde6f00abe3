package cn.com.garvanix.workflow.properties;

/**
 * 名称 :  WfmsPropertiesManager<br>
 * 描述 : WFMS 属性<br>
 * 格式 : <br>
 */

public final class WfmsPropertiesManager {
	//单实例
	private static WfmsPropertiesManager instance = new WfmsPropertiesManager();
	/**
	 * 名称 : WFMS_FILE_NAME<br>
	 * 描述 : 工作流属性文件名，  必须放于类加载路径下<br>
	 * 格式 : <br>
	 */
	public static final String WFMS_FILE_NAME = "jdbc.properties";
	/**
	 * 名称 : DRIVER_NAME<br>
	 * 描述 : 驱动名<br>
	 * 格式 : <br>
	 */
	public static final String DRIVER_NAME = "jdbc.driver";
	/**
	 * 名称 : URL<br>
	 * 描述 : 数据库URL<br>
	 * 格式 : <br>
	 */
	public static final String URL = "jdbc.url";
	/**
	 * 名称 : USER<br>
	 * 描述 : 用户名<br>
	 * 格式 : <br>
	 */
	public static final String USER = "jdbc.username";
	/**
	 * 名称 : PASSWORD<br>
	 * 描述 : 口令<br>
	 * 格式 : <br>
	 */
	public static final String PASSWORD = "jdbc.password";
	/**
	 * Pool-size keys. Their values are kept as raw strings; nothing here parses them or supplies a
	 * default.
	 */
	public static final String MAXACTIVE = "MaxActive";
	public static final String MAXIDLE = "MaxIdle";
	public static final String MAXWAIT = "MaxWait";
	/**
	 * 名称 : BEANS_CONFIG_FILENAME<br>
	 * 描述 : Bean管理文件在类加载路径下的位置<br>
	 * 格式 : <br>
	 */
	public static final String BEANS_CONFIG_FILENAME = "beans-config-filename";
	/**
	 * 名称 : BEAN_NAME<br>
	 * 描述 : 在Bean管理文件中定义的用户自定义流程识别方法bean的名称<br>
	 * 格式 : <br>
	 */
	public static final String BEAN_NAME = "bean-name";
	
	/**
	 * 名称 : HAS_FORM<br>
	 * 描述 : 是否有表单存在<br>
	 * 格式 : <br>
	 */
	public static final String HAS_FORM = "hasForm";
	
	/**
	 * 名称 : driveName<br>
	 * 描述 :驱动名<br>
	 * 格式 : <br>
	 */
	private String driveName;
	/**
	 * 名称 : url<br>
	 * 描述 : 数据库URL<br>
	 * 格式 : <br>
	 */
	private String url;
	/**
	 * 名称 : usercode<br>
	 * 描述 : 用户名<br>
	 * 格式 : <br>
	 */
	private String usercode;
	/**
	 * 名称 : password<br>
	 * 描述 : 口令<br>
	 * 格式 : <br>
	 */
	private String password;
	/**
	 * Each field stays null when its key is absent or the file failed to load.
	 */
	private String maxActive;
	private String maxIdle;
	private String maxWait;
	
	/**
	 * 名称 : beansConfigFileName<br>
	 * 描述 : Bean管理文件在类加载路径下的位置<br>
	 * 格式 : <br>
	 */
	private String beansConfigFileName;
	/**
	 * 名称 : beanName<br>
	 * 描述 : 在Bean管理文件中定义的用户自定义流程识别方法bean的名称<br>
	 * 格式 : <br>
	 */
	private String beanName;
	
	private String hasForm;
	
	/**
	 * Runs once, from the eager static instance, when the class is initialised.
	 */
	private WfmsPropertiesManager(){
		init();
	}
	
	/**
	 * The instance already exists at class initialisation, so no lazy creation or locking is
	 * needed.
	 */
	public static WfmsPropertiesManager getInstance() {
		return instance;
	}
	/**
	 * Reads jdbc.properties from the class path into the fields below.
	 */
	private void init() {
		WfProperties wfp = new WfProperties();
		try {
			wfp.loadFormClassLoadPath(WFMS_FILE_NAME);
		} catch (WfPropertiesException e) {
			// A load failure is only printed, not rethrown: every field stays null and the getters
			// return null.
			e.printStackTrace();
			return;
		}
		beanName = wfp.getProperty(BEAN_NAME);
		driveName = wfp.getProperty(DRIVER_NAME);
		url = wfp.getProperty(URL);
		usercode = wfp.getProperty(USER);
		password = wfp.getProperty(PASSWORD);
		maxActive = wfp.getProperty(MAXACTIVE);
		maxIdle = wfp.getProperty(MAXIDLE);
		maxWait = wfp.getProperty(MAXWAIT);
		beansConfigFileName = wfp.getProperty(BEANS_CONFIG_FILENAME);
		beanName = wfp.getProperty(BEAN_NAME);
		hasForm = wfp.getProperty(HAS_FORM);
	}

	public String getBeanName(){
		return beanName ;
	}
	
	public String getBeansConfigFileName() {
		return beansConfigFileName;
	}

	public String getDriveName() {
		return driveName;
	}
	
	public String getMaxActive() {
		return maxActive;
	}
	
	public String getMaxIdle() {
		return maxIdle;
	}
	
	public String getPassword() {
		return password;
	}
	
	public String getUrl() {
		return url;
	}

	public String getUsercode() {
		return usercode;
	}

	public String getMaxWait() {
		return maxWait;
	}
	
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append("")
		.append("\n")
		.append("driveName          =").append(driveName).append("\n")
		.append("url                =").append(url).append("\n")
		.append("usercode           =").append(usercode).append("\n")
		.append("password           =").append(password).append("\n")
		.append("maxActive          =").append(maxActive).append("\n")
		.append("maxIdle            =").append(maxIdle).append("\n")
		.append("maxWait            =").append(maxWait).append("\n")
		.append("hasForm            =").append(hasForm).append("\n")
		.append("beansConfigFileName=").append(beansConfigFileName).append("\n")
		.append("beanName           =").append(beanName)
		;
		
		return sb.toString();
	}

	public String getHasForm() {
		return hasForm;
	}
	/**
	 * Only the exact string "1" counts as true; "true", " 1" or a missing key give false.
	 */
	public boolean hasForm() {
		return "1".equals(hasForm);
	}
}
