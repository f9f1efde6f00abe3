package cn.com.garvanix.workflow.cache.memento;

/**
 * 该接口用于鉴别储存在备忘录实例中存储的信息。
 * <p>Caretaker只是看到这个受限接口－－－－我们就不能把值传给备忘录。
 * <p>另一方面， 备忘录本身 (Originator)却认出 
 * 所有所需要的信息，用以恢复到先前状态．
 */
public interface IMemento {
	
}
