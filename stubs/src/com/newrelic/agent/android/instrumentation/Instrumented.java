// A local stand-in for the New Relic Android agent (com.newrelic.agent.android), which is not served here:
// marks classes the agent has instrumented; it carries no behaviour.
package com.newrelic.agent.android.instrumentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE})
public @interface Instrumented {
}
