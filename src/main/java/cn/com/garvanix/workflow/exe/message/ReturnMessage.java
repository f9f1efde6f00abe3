/*
 * Collects processing notes in a growing string array whose first slot also serves as the toString
 * value; tempVar is a free extra string with plain accessors.
 */
package cn.com.garvanix.workflow.exe.message;

/**
 * @Description:(在消息处理的过程中,可以把处理的情况,作为一个序列传出给程序,一般用来做一些记录用)
 */
public class ReturnMessage {

	/** 消息窜的数组 */
	private String [] messages = new String[1];
	
	/** 临时变量 */
	private String tempVar = null;
	/** 构造函数 */
	public ReturnMessage(String value){
		messages[0] = value;
	}
	/** 构造函数 */
	public ReturnMessage(){
	}
	
	/** 添加消息 */
	public void addMessage(String message){
		// An empty first slot is filled in place; otherwise the array is copied into one that is a
		// slot longer. For example, "test" then "gg" gives ["test","gg"], and a later null is
		// appended as its own slot.
		if(messages[0]==null){
			messages[0] = message;
		}else{
			String[] oldMessages = messages;
			messages = new String[oldMessages.length+1];
			System.arraycopy(oldMessages, 0, messages, 0, oldMessages.length);
			messages[messages.length - 1] = message;
		}
	}
	/**
	 * @return the messages
	 */
	public String[] getMessages() {
		return messages;
	}
	public String getTempVar() {
		return tempVar;
	}
	public void setTempVar(String tempVar) {
		this.tempVar = tempVar;
	}
	@Override
	public String toString() {
		
		return messages[0];
	}
	
	public static void main(String [] args){
		ReturnMessage message = new ReturnMessage("test");
		message.addMessage("gg");
		message.addMessage("gg1");
		String str = null;
		message.addMessage(str);
		str = "-----------";
		System.out.println(message);
	}
	
	
	
}
