// Stand-in for the qubian ad SDK, which no registry serves: the reward-video ad a load has ready.
package com.qubian.mob;

public class RewardPosition {

    private final String codeId;

    public RewardPosition(String codeId) {
        this.codeId = codeId;
    }

    @Override
    public String toString() {
        return "RewardPosition{codeId=" + codeId + "}";
    }
}
