final class RewardStateB extends RewardStateA {
	// levels 1-3: the hero who got through walks out, the partner too if he goes on
	void walkOut() {
		Creature partner = activePlayer.getPartner();
		activePlayer.playSequence(exitFrames, 3);
		// An inactive partner is left where he stands.
		if (partner.isActive()) {
			partner.playSequence(exitFrames, 3);
		}
	}
}
