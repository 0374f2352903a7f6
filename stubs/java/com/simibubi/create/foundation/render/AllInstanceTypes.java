// Stand-in for Create's AllInstanceTypes: the Flywheel instance types Create draws with.
package com.simibubi.create.foundation.render;

import com.simibubi.create.content.kinetics.base.RotatingInstance;
import dev.engine_room.flywheel.api.instance.InstanceHandle;
import dev.engine_room.flywheel.api.instance.InstanceType;

public class AllInstanceTypes {
	/**
	 * This type only creates instances, while Create's also defines Flywheel's layout, writer and
	 * shaders.
	 */
	public static final InstanceType<RotatingInstance> ROTATING = new InstanceType<>() {
		@Override
		public RotatingInstance create(InstanceHandle handle) {
			return new RotatingInstance(this, handle);
		}

		@Override
		public String toString() {
			return "create:rotating";
		}
	};
}
