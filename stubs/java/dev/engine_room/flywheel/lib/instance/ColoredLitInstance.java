// Stand-in for Flywheel's ColoredLitInstance: an instance lit by a packed light (its colour is not used here).
package dev.engine_room.flywheel.lib.instance;

import dev.engine_room.flywheel.api.instance.InstanceHandle;
import dev.engine_room.flywheel.api.instance.InstanceType;

public abstract class ColoredLitInstance extends AbstractInstance implements FlatLit {
	public int light = 0;

	public ColoredLitInstance(InstanceType<? extends ColoredLitInstance> type, InstanceHandle handle) {
		super(type, handle);
	}

	@Override
	public ColoredLitInstance light(int packedLight) {
		this.light = packedLight;
		return this;
	}
}
