// Stand-in for Jade (snownee.jade.api.WailaPlugin): marks a Jade plugin class, found and loaded by Jade.
package snownee.jade.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface WailaPlugin {
    /** The mod that must be loaded for this plugin; empty for none. */
    String value() default "";
}
