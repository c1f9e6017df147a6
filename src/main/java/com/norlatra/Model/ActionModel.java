/*
 * Base for serializable records that carry a swipe gesture, which starts as NO_ACTION.
 */
package com.norlatra.Model;

import com.norlatra.ToolsAndConstants.SwipeItemConfig;

public abstract class ActionModel extends SerializableRecord  {
    public SwipeItemConfig.SwipeGesture action = SwipeItemConfig.SwipeGesture.NO_ACTION;

}
