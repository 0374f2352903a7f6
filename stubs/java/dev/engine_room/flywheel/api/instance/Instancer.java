// Stand-in for Flywheel's Instancer: creates instances of one model and instance type.
package dev.engine_room.flywheel.api.instance;

public interface Instancer<I extends Instance> {
	I createInstance();
}
