/*
 * Receives an action value of the caller's chosen type and acts on it.
 */
package quavitro.android.reuse.control;

public interface IEntityController<Action> {
	void onAction(Action action);
}
