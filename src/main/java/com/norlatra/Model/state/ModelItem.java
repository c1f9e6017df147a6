package com.norlatra.Model.state;

import com.norlatra.Model.SenderSoundSetting;

/**
 * A row of the specific sounds list showing one sender and the sound chosen for it.
 */
public class ModelItem extends TypedItem {

    private final SenderSoundSetting sound;

    public ModelItem(int index, SenderSoundSetting sound) {
        super(index);
        this.sound = sound;
    }

    public SenderSoundSetting getSound() {
        return sound;
    }

    @Override
    public Object getItem() {
        return sound;
    }
}
