// Stand-in for Flywheel's InstanceHandle: the instancer's slot behind one instance.
package dev.engine_room.flywheel.api.instance;

public interface InstanceHandle {
	void setChanged();

	void setDeleted();
}
