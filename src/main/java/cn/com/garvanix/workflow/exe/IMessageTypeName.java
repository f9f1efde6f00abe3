package cn.com.garvanix.workflow.exe;

/**
 * @Description:方法类，用于返回IMessage类型的中文名字，
 * 建立该接口的方式，使得IMessage中可以使用该匿名实现模式
 */
public interface IMessageTypeName {

	/** 获取消息类型的名称 */
	public String getTypeName(IMessage message);
}
