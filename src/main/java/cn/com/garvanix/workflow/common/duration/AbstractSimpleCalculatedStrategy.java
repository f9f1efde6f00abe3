/*
 * Empty abstract base that adds nothing to IDurationCalculatedStrategy, so subclasses implement
 * both deadline methods.
 */
package cn.com.garvanix.workflow.common.duration;

public abstract class AbstractSimpleCalculatedStrategy    implements IDurationCalculatedStrategy {

}
