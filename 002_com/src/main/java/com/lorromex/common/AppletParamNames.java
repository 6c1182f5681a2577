/*
 * Declares parameter names as enum constants, set apart by blank lines into runs such as the
 * partner-prefixed, uploadPost-prefixed, exportFile-prefixed and do-prefixed names. The type has
 * no fields or methods, so each constant is only its identifier: name() returns it exactly as
 * written, case included, and valueOf accepts only that exact spelling, throwing
 * IllegalArgumentException for anything else.
 */
package com.lorromex.common;

public enum AppletParamNames {
	/**
	 * Ordinals follow declaration order, so inserting or reordering constants shifts the ordinal
	 * of every later one.
	 */
	partnerId,
	partnerSite,
	partnerKey,
	partnerExpires,
	
	autoStart,
	
	captureId,
	captureOption,
	continueOk,
	captureSize,
	captureTitle,
	captureType,
	doneHotKey,
	frameRate,
	maxCaptureSec,
	maxCaptureSize,
	micName,
	trackMouse,
	showMouse,
	showClicks,
	showHalo,
	writeMouseOnFrame,
	toggleRecordHotKey,
	toggleWebcamBigHotKey,
	toggleAnnotateHotKey,
	addFlagHotKey,
	
	minResizeSize,
	countDownSec,
	smoothMouse,
	micAmplify,
	maxAudioSampleRate,
	
	loadLastCapture,
	checkDefault,
	demoId,
	filePath,
	sid,
	
	playbackSize,
	playbackBackgroundColor,
	playbackStretch,
	playbackShadow,
	captionName,
	
	tmpDir,
	removeAudio,
	removeWebCam,
	
	uploadPostUrl,
	uploadPostImgUrl,
	uploadPostImgUrlResize,
	uploadPostFileType,
	uploadPostDeleteAfter,
	uploadPostEncoderUrl,
	uploadPostEncoderExe,
	uploadPostHeader,
	uploadPostMaxWidth,
	uploadPostMethod,
	uploadPostUseProxyFromOS,
	uploadPostRequestUrl,
	uploadPostLaunchUrlAfter,
	uploadPostLaunchUrlBefore,
	uploadPostLaunchUrlsOnlyIfPageGone,
	
	exportFileEncoderUrl,
	exportFileEncoderExe,
	exportFilePath,
	exportFileMaxWidth,
	exportFileType,
	
	
	doSetup, 
    doFindMics,
    doCheckExists,
    doGetInfo,
    doSetInfo,
    doCheckMic,
    doCapture,
    doDelete,
    doDetail,
    doList,
    doDemoList,
    doListMods,
    doPlayback,
    doGetPath,
    doExport,
    doUpload,
    doUploadLog,
    doIfVerifyFailed,
    doIfCertDenied,
    doEditor,
    doDemoEditor,
    doStartImgServer,
    doSOMImport,
    doSOMExport,
    
    mp4FastStartUrl,
    mp4FastStartExe,
    
    up,
    
    wm
}
