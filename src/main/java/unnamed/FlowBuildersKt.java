/*
 * Static entry point that hands a suspending builder block to FlowBuilderKt.buildFlow and returns
 * its FlowSource unchanged.
 */
package unnamed;

import kotlin.BuilderInference;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;

public final class FlowBuildersKt {
	@NotNull
	public static final <T> FlowSource<T> buildFlow(@BuilderInference @NotNull Function2<? super ValueEmitter<? super T>, ? super Continuation<? super Unit>, ? extends Object> block) {
		return FlowBuilderKt.buildFlow(block);
	}
}
