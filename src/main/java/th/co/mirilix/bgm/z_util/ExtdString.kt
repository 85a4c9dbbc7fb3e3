package th.co.mirilix.bgm.z_util

/**
 * This class has no members or behaviour.
 */
class ExtdString
