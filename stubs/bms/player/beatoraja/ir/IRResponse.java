// Stand-in for the host game's class: only the members that the plug-in calls.
package bms.player.beatoraja.ir;

public interface IRResponse<T> {

	boolean isSucceeded();

	String getMessage();

	T getData();
}
