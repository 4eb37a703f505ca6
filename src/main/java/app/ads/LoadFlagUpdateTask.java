/*
 * A reflective task that passes fixed identifiers and the number 61 to its superclass. When
 * executed, it invokes the superclass's method with the context target and a captured flag, then
 * stores the returned long in the shared result.
 */
package app.ads;

import java.lang.reflect.InvocationTargetException;

public final class LoadFlagUpdateTask extends ReflectiveTask {
    public final boolean enabled;

    public LoadFlagUpdateTask(TaskContext context, String unusedKey, String unusedName, ResultHolder holder, int index, int unusedId) {
        super(context, "XjijUwmXm7DyFf8ohwUhl/9yUgRUqxHQnI45c1t0y/YKbCSD+OaDQ73UKMg990Kz", "6/jwpsIwP7bZ+3d0h4XGdi00o4+iCHVraAq2DY8Q/Kk=", holder, index, 61);
        // The flag is read once here, so later changes to the context do not affect execute.
        this.enabled = context.isEnabled();
    }

    @Override
    public final void execute() throws IllegalAccessException, InvocationTargetException {
        Object[] args = {this.context.getTarget(), Boolean.valueOf(this.enabled)};
        // The null receiver makes this a static call. The value returned must be a non-null Long,
        // or the cast or the unboxing throws.
        long longValue = ((Long) this.method.invoke(null, args)).longValue();
        synchronized (this.result) {
            this.result.setValue(longValue);
        }
    }
}
