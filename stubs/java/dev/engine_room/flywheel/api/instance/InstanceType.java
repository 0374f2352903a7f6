// Stand-in for Flywheel's InstanceType: the kind of instance, creating one for a handle.
package dev.engine_room.flywheel.api.instance;

public interface InstanceType<I extends Instance> {
	I create(InstanceHandle handle);
}
