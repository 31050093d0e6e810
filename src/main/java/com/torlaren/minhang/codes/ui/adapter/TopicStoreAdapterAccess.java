package com.torlaren.minhang.codes.ui.adapter;

// Empty marker class.
class TopicStoreAdapterAccess { }
