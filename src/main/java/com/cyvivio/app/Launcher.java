package com.cyvivio.app;

import unnamed.BaseLoadable;

/**
 * 启动器，在该类中完成一些初始化操作。
 * */
public interface Launcher extends BaseLoadable{

    /**
     * 启动程序的入口方法。
     * */
    void onLaunch();

}
