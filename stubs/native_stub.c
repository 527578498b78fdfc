/* Stand-in: the native libraries gnustl_shared, SystemTransform and streamconvert that CustomApplication loads; empty. */
