/*
 * Builds ffmpeg-style argument lists for video edits and runs each through the inherited
 * executeVideoEditor, returning its result code, or -101 when a checked input file does not exist,
 * in which case nothing is run. Each operation collects its arguments in a List, copies them into
 * the String[] that executeVideoEditor takes, and makes one call. Some re-encoding methods try
 * again with other decoders when a run returns nonzero. Progress from a run arrives in
 * doOnProgressListener, which can scale it so that several commands run one after another share a
 * single 0 to 100 range set up by setProgressListener. Frame export and picture-to-video use the
 * same numbered file pattern, and mp4-to-ts pairs with ts-to-mp4 joining.
 */
package com.lansosdk;

import com.lansosdk.videoeditor.MediaInfo;
import com.lansosdk.videoeditor.SDKDir;
import com.lansosdk.videoeditor.SDKFileUtils;
import com.lansosdk.videoeditor.VideoEditor;
import com.lansosdk.videoeditor.onVideoEditorProgressListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CommandVideoEditor extends VideoEditor {
    /**
     * Zero means progress is passed on unchanged; a positive count splits 0 to 100 into that many
     * equal slices, one per command run.
     */
    int stepCount;//一共有几步;
    /**
     * Sum of the slices already finished. It only grows here and is reset when a listener is set.
     */
    float completedProgress=0;

    /**
     * Receives 0 to 100 for the current command and, with stepCount set, maps it into the current
     * step's slice. Example with stepCount 4: step is 25, and during the second command progress
     * 40 gives p=(int)(25*0.4)=10 and reports ceil(25+10)=35. Progress 100 then adds 25 to
     * completedProgress and reports 50.
     */
    @Override
    public void doOnProgressListener(int progress) {

        if(mProgressListener!=null){
            int p=0;
            if(stepCount==0){
                mProgressListener.onProgress(this,progress);
            }else{
                float step=(float)100/stepCount;

                // Only an exact 100 closes a step, so a command that never reports 100 leaves its
                // slice out of completedProgress and the next step starts from the old total.
                if(progress/100.0f==1.0f){
                    completedProgress+=step;
                }else{
                    p=(int)(step*(progress*1.0f/100));
                }

                // Math.ceil rounds the float total up: with stepCount 3 the step is 33.33, so a
                // finished first step reports 34.
                p=(int)Math.ceil(completedProgress+p);

                mProgressListener.onProgress(this,p);
            }
        }
    }

    /**
     * Call this before the first of the stepCount commands; zeroing completedProgress makes a new
     * sequence start again at 0.
     */
    public void setProgressListener(onVideoEditorProgressListener listener,int stepCount){
        mProgressListener=listener;
        this.stepCount=stepCount;
        completedProgress=0;
    }

    /**
     * 导出视频的所有帧为jpeg图片.
     * @param inputPath
     * @param codec 输入视频的解码器
     * @param destDir: /sdcard/lansongboxDemo/
     * @param prefixName
     * @return
     */
    @Override
    public int executeGetAllFrames(String inputPath,String codec,String destDir,String prefixName){
        int result;
        // executeConvertPictureToVideo reads this same prefix-plus-pattern, so frames exported
        // under a name can be turned back into video under that name. destDir is joined by plain
        // concatenation and needs a trailing separator, as in the example path above.
        String  destPicFile=destDir + prefixName +"_%3d.jpeg";  //注意:必须 %3d格式.
        if(fileExist(inputPath)){
            List<String> commands= new ArrayList<String>();
            // A -vcodec placed before -i chooses the decoder for the input, and -qscale:v 2 asks
            // for high JPEG quality.
            commands.add("-vcodec");
            commands.add(codec);
            commands.add("-i");
            commands.add(inputPath);
            commands.add("-qscale:v");
            commands.add("2");
            commands.add(destPicFile);
            commands.add("-y");

            String[] command = new String[commands.size()];
            for(int i = 0; i < commands.size(); i++)
                command[i] = commands.get(i);
            result=executeVideoEditor(command);
        }else{
            result=-101;
        }
        return result;
    }

    /**
     * 视频倍速, 比如加速第一个参数为2.0, 变慢为0.5
     * ffmpeg -vcodec <codec> -i in.mp4 -filter_complex "[0:v]setpts=0.5*PTS[v]" -map "[v]" -b:v 2097k -pix_fmt yuv420p
     * out.mp4
     * @param inputPath
     * @param codec
     * @param speed
     * @param destFile
     * @return
     */
    public int changeSpeed(String inputPath,String codec,float speed,int bitRate,String destFile){
        int result;
        if(fileExist(inputPath)){
            String filterStr="[0:v]setpts=%f*PTS[v]";
            // The filter scales timestamps by 1/speed. Speed 2.0 gives setpts=0.500000*PTS, which
            // halves every timestamp so playback is twice as fast, and speed 0.5 gives 2.000000.
            // Locale.US keeps the decimal point a dot whatever the device locale is.
            filterStr=String.format(Locale.US, filterStr, 1.0f/speed);
            List<String> commands= new ArrayList<String>();
            commands.add("-vcodec");
            commands.add(codec);
            commands.add("-i");
            commands.add(inputPath);
            commands.add("-filter_complex");
            commands.add(filterStr);
            // Only the filtered [v] stream is mapped, so the output has no audio track.
            commands.add("-map");
            commands.add("[v]");
            commands.add("-vcodec");
            commands.add("lansoh264_enc");
            commands.add("-b:v");
            commands.add(checkBitRate(bitRate));
            commands.add("-pix_fmt");
            commands.add("yuv420p");
            commands.add("-y");
            commands.add(destFile);
            String[] command = new String[commands.size()];
            for(int i = 0; i < commands.size(); i++)
                command[i] = commands.get(i);
            result=executeVideoEditor(command);
            // When a decoder other than h264 fails, the whole command is tried once more with
            // h264. That call passes h264 itself, so the recursion stops after one level and its
            // result is returned.
            if(result!=0 && !codec.equals("h264")){
                result=changeSpeed(inputPath, "h264", speed, bitRate, destFile);
            }
        }else{
            result=-101;
        }
        return result;
    }

    /**
     * 图片合成视频.
     * @param srcDirectory
     * @param name
     * @param fps
     * @param destPath
     * @return
     */
    @Override
    public int executeConvertPictureToVideo(String srcDirectory,String name,float fps,String destPath,int bitRate){
        // No existence check is made because srcFile is a pattern, not one file; it must match the
        // names written by executeGetAllFrames.
        String srcFile=srcDirectory +name +"_%3d.jpeg";
        List<String> commands= new ArrayList<String>();

        // -framerate sets how fast the images are read in, while -r 25 fixes the output rate, so
        // fps 5 shows each picture for five output frames.
        commands.add("-framerate");
        commands.add(String.valueOf(fps));

        commands.add("-i");
        commands.add(srcFile);
        commands.add("-c:v");
        commands.add("lansoh264_enc");
        commands.add("-r");
        commands.add("25");
        commands.add("-b:v");
        commands.add(checkBitRate(bitRate));
        commands.add("-pix_fmt");
        commands.add("yuv420p");
        commands.add("-y");
        commands.add(destPath);
        String[] command = new String[commands.size()];
        for(int i = 0; i < commands.size(); i++)
            command[i] = commands.get(i);
        return executeVideoEditor(command);
    }

    /**
     * 多个ts文件合并成mp4文件
     * @param srcFiles
     * @param dstPath
     * @return
     */
    @Override
    public int executeConvertTsToMp4(String[] srcFiles,String dstPath){
        int result;
        if(filesExist(srcFiles)){
            // Joins the paths with '|' into one concat protocol input, so {a.ts, b.ts} becomes
            // concat:a.ts|b.ts. The last path is added after the loop so no trailing bar appears.
            String concatStr="concat:";
            for(int j=0;j<srcFiles.length-1;j++){
                concatStr+=srcFiles[j];
                concatStr+="|";
            }
            concatStr+=srcFiles[srcFiles.length-1];


            List<String> commands= new ArrayList<String>();
            commands.add("-i");
            commands.add(concatStr);
            // Streams are copied without re-encoding, and aac_adtstoasc rewrites the ADTS AAC
            // headers from the TS into the form MP4 stores.
            commands.add("-c");
            commands.add("copy");
            commands.add("-bsf:a");
            commands.add("aac_adtstoasc");
            commands.add("-y");
            commands.add(dstPath);
            String[] command = new String[commands.size()];
            for(int i = 0; i < commands.size(); i++)
                command[i] = commands.get(i);
            result=executeVideoEditor(command);
        }else{
            result=-101;
        }
        return result;
    }

    /**
     * 旋转视频一定的角度.
     * ffmpeg -i input.avi -vf "rotate=PI/2" output.avi
     * @param fileName
     * @param rotateAngle
     * @param dstPath
     * @return
     */
    @Override
    public  int executeRotateAngle(String fileName,String codec,float rotateAngle,int bitRate,String dstPath){
        int result;
        if(fileExist(fileName)){

            String rotateStr="rotate=%f*(PI/180),format=yuv420p";
            // The angle comes in degrees and is turned into radians inside the filter expression,
            // so 90 becomes rotate=90.000000*(PI/180).
            rotateStr=String.format(Locale.US, rotateStr, rotateAngle);
            List<String> commands= new ArrayList<String>();

            commands.add("-vcodec");
            commands.add(codec);

            commands.add("-i");
            commands.add(fileName);
            commands.add("-vf");
            commands.add(rotateStr);
            // Sets the rotation tag to 0 so players do not rotate the already rotated pixels a
            // second time.
            commands.add("-metadata:s:v");
            commands.add("rotate=0");

            commands.add("-acodec");
            commands.add("copy");

            commands.add("-vcodec");
            commands.add("lansoh264_enc");
            commands.add("-b:v");
            commands.add(checkBitRate(bitRate));
            commands.add("-pix_fmt");
            commands.add("yuv420p");

            commands.add("-y");
            commands.add(dstPath);
            String[] command = new String[commands.size()];
            for(int i = 0; i < commands.size(); i++)
                command[i] = commands.get(i);
            result=executeVideoEditor(command);
            // Same single retry with the h264 decoder as in changeSpeed.
            if(result!=0 && !codec.equals("h264")){
                result= executeRotateAngle(fileName, "h264", rotateAngle, bitRate, dstPath);
            }
        }else{
            result=-101;
        }
        return result;
    }
/**
     * 给视频叠加两个水印, 第二个水印叠加在第一个之上.
     *  @param inputFile     输入视频
     * @param codec         输入视频的解码器
     * @param videoWaterMark  第一个水印.
     * @param audioWaterMark   第二个水印.
     * @param videoX           第一个水印的开始坐标.
     * @param videoY            第一个水印的开始坐标.
     * @param audioX               第二个水印的开始坐标.
     * @param audioY               第二个水印的开始坐标.
     * @param dstFile               目标文件
     * @param bitRate              视频的码率.
     * @return
     */
    @Override
    public int executeAddWaterMark(String inputFile,String codec,String videoWaterMark,String audioWaterMark,
                                   int videoX,int videoY,int audioX,int audioY,String dstFile,int bitRate){
        int result;
        if(fileExist(inputFile)){

            // The first overlay draws the second input, videoWaterMark, on the video at
            // videoX,videoY. The second overlay draws the third input, audioWaterMark, on that
            // result at audioX,audioY, so it ends up on top.
            String filterStr="overlay=%d:%d,overlay=%d:%d";
            filterStr=String.format(Locale.getDefault(), filterStr,videoX,videoY,audioX,audioY);
            List<String> commands= new ArrayList<String>();
            commands.add("-vcodec");
            commands.add(codec);

            commands.add("-i");
            commands.add(inputFile);
            commands.add("-i");
            commands.add(videoWaterMark);
            commands.add("-i");
            commands.add(audioWaterMark);

            commands.add("-filter_complex");
            commands.add(filterStr);

            // Audio is copied as is, while video is re-encoded at the bit rate returned by
            // checkBitRate.
            commands.add("-acodec");
            commands.add("copy");

            commands.add("-vcodec");
            commands.add("lansoh264_enc");
            commands.add("-b:v");
            commands.add(checkBitRate(bitRate));
            commands.add("-pix_fmt");
            commands.add("yuv420p");
            commands.add("-y");
            commands.add(dstFile);
            String[] command = new String[commands.size()];
            for(int i = 0; i < commands.size(); i++)
                command[i] = commands.get(i);
            result=executeVideoEditor(command);
        }else{
            result=-101;
        }
        return result;
    }

    /**
     * 视频添加一张水印, 失败时依次换用其它解码方式重试.
     * @param inputFile
     * @param codec
     * @param videoX
     * @param videoY
     * @param dstFile
     * @param bitRate
     * @return
     */
    @Override
    public int executeAddWaterMark(String inputFile,String codec,int videoX,int videoY,String dstFile,int bitRate){
        int result;
        if(fileExist(inputFile)){
            String filterStr="overlay=%d:%d";
            filterStr=String.format(Locale.getDefault(), filterStr,videoX,videoY);

            // Makes up to three attempts, each only when the one before returned nonzero:
            // videoAddWatermark with the first decoder name, then with h264, then
            // videoAddWatermarkX264. The result of the last attempt made is returned.
            result=videoAddWatermark(inputFile,"lansoh264_dec",codec,filterStr,dstFile,bitRate);
            if(result!=0){
                result=videoAddWatermark(inputFile,"h264",codec,filterStr,dstFile,bitRate);
            }
            if(result!=0){
                result=videoAddWatermarkX264( inputFile,"lansoh264_dec", codec, filterStr,dstFile,bitRate);
            }
        }else{
            result=-101;
        }
        return result;
    }

    /**
     * mp4转ts文件.
     * @param mp4Path
     * @param tsPath
     * @return
     */
    @Override
    public int executeConvertMp4toTs(String mp4Path,String tsPath){
        int result;
        if(fileExist(mp4Path)){
            List<String> commands= new ArrayList<String>();
            commands.add("-i");
            commands.add(mp4Path);
            commands.add("-c");
            commands.add("copy");
            // h264_mp4toannexb turns length-prefixed H.264 from MP4 into the start-code form that
            // MPEG-TS carries; files made this way can be joined later by executeConvertTsToMp4.
            commands.add("-bsf:v");
            commands.add("h264_mp4toannexb");
            commands.add("-f");
            commands.add("mpegts");
            commands.add("-y");
            commands.add(tsPath);
            String[] command = new String[commands.size()];
            for(int i = 0; i < commands.size(); i++)
                command[i] = commands.get(i);
            result=executeVideoEditor(command);
        }else{
            result=-101;
        }
        return result;
    }

    /**
     * 改变视频metadata中的角度.
     * ffmpeg -i input.mp4 -c copy -metadata:s:v:0 rotate=90 output.mp4
     * @param mp4Path
     * @param meteAngle
     * @param dstMp4Path
     * @return
     */
    @Override
    public int executeSetVideoMetaAngle(String mp4Path,int meteAngle,String dstMp4Path){
        int result;
        if(fileExist(mp4Path)){
            List<String> commands= new ArrayList<String>();

            String metadataStr="rotate=%d";
            // Only the rotation tag of the first video stream changes, and -c copy leaves every
            // stream's data untouched, so players apply meteAngle when they display the video.
            metadataStr=String.format(Locale.getDefault(), metadataStr,meteAngle);

            commands.add("-i");
            commands.add(mp4Path);
            commands.add("-c");
            commands.add("copy");
            commands.add("-metadata:s:v:0");
            commands.add(metadataStr);
            commands.add("-y");
            commands.add(dstMp4Path);

            String[] command = new String[commands.size()];
            for(int i = 0; i < commands.size(); i++)
                command[i] = commands.get(i);
            result=executeVideoEditor(command);
        }else{
            result=-101;
        }
        return result;
    }

    /**
     * YUV原始视频增加水印.
     * @param inputPath
     * @param width
     * @param hegiht
     * @param waterMarkFile
     * @param videoX
     * @param videoY
     * @param outputPath
     * @param bitRate
     * @return
     */
    @Override
    public int executeYUVAddWaterMark(String inputPath,int width,int hegiht,String waterMarkFile,int videoX,int videoY,String outputPath,int bitRate){
        int result;
        if(fileExist(inputPath)){
            String filterStr="overlay=%d:%d";
            filterStr=String.format(Locale.getDefault(),filterStr,videoX,videoY);
            List<String> commands= new ArrayList<String>();

            // Raw frames carry no header, so -f rawvideo and a size string such as 640x480 tell
            // the reader how to split the file into frames.
            String size=String.valueOf(width) +"x";
            size+=String.valueOf(hegiht);

            commands.add("-f");
            commands.add("rawvideo");

            commands.add("-video_size");
            commands.add(size);

            commands.add("-i");
            commands.add(inputPath);

            commands.add("-i");
            commands.add(waterMarkFile);

            commands.add("-filter_complex");
            commands.add(filterStr);

            commands.add("-vcodec");
            commands.add("lansoh264_enc");
            commands.add("-b:v");
            commands.add(checkBitRate(bitRate));
            commands.add("-pix_fmt");
            commands.add("yuv420p");

            commands.add("-y");
            commands.add(outputPath);
            String[] command = new String[commands.size()];
            for(int i = 0; i < commands.size(); i++)
                command[i] = commands.get(i);
            result=executeVideoEditor(command);
        }else{
            result=-101;
        }
        return result;
    }

    /**
     * 给视频添加声音.
     * @param videoPath
     * @param audioPath
     * @param outputPath
     * @param start
     * @param duration
     * @return
     */
    @Override
    public int executeVideoMergeAudio(String videoPath,String audioPath,String outputPath,float start,float duration){
        int result;
        if(fileExist(videoPath) && fileExist(audioPath)){
            // The match is case-sensitive, so only a lowercase .aac ending turns on the conversion
            // below.
            boolean isAacFile=audioPath.endsWith(".aac");
            List<String> commands= new ArrayList<String>();
            commands.add("-i");
            commands.add(videoPath);
            commands.add("-i");
            commands.add(audioPath);

            // -ss and -t come after both inputs, so they trim the output: start 2 with duration 5
            // keeps the span from 2 s to 7 s.
            commands.add("-ss");
            commands.add(String.valueOf(start));

            commands.add("-t");
            commands.add(String.valueOf(duration));

            commands.add("-vcodec");
            commands.add("copy");

            commands.add("-acodec");
            commands.add("copy");
            // aac_adtstoasc converts raw ADTS AAC into the form MP4 stores; other audio files are
            // copied without it.
            if(isAacFile){
                commands.add("-absf");
                commands.add("aac_adtstoasc");
            }
            commands.add("-y");
            commands.add(outputPath);

            String[] command = new String[commands.size()];
            for(int i = 0; i < commands.size(); i++)
                command[i] = commands.get(i);
            result=executeVideoEditor(command);
        }else{
            result=-101;
        }
        return result;
    }
    /**
     * 给视频添加声音.
     * @param videoPath
     * @param audioPath
     * @param outputPath
     * @return
     */
    @Override
    public int executeVideoMergeAudio(String videoPath,String audioPath,String outputPath){
        int result;
        if(fileExist(videoPath) && fileExist(audioPath)){
            // Works like the trimming overload but without -ss and -t, so both inputs are muxed at
            // full length.
            boolean isAacFile=audioPath.endsWith(".aac");
            List<String> commands= new ArrayList<String>();
            commands.add("-i");
            commands.add(videoPath);
            commands.add("-i");
            commands.add(audioPath);
            commands.add("-vcodec");
            commands.add("copy");
            commands.add("-acodec");
            commands.add("copy");
            if(isAacFile){
                commands.add("-absf");
                commands.add("aac_adtstoasc");
            }
            commands.add("-y");
            commands.add(outputPath);

            String[] command = new String[commands.size()];
            for(int i = 0; i < commands.size(); i++)
                command[i] = commands.get(i);
            result=executeVideoEditor(command);
        }else{
            result=-101;
        }
        return result;
    }



    /**
     * 提取音频文件,目前支持的类型:aac  mp3 (只有视频文件有声音的前提下才会成功).
     * @param inputFile   输入视频/音频文件.
     * @return  视频的声音.
     */
    public static String extractAudio(String inputFile) {
        // Stream info is read first. Only aac or mp3 audio, matched ignoring case, gets a temp
        // file with the matching extension in SDKDir.TMP_DIR, which SdkTempDir.setTmpDir can
        // change.
        MediaInfo mInfo = new MediaInfo(inputFile, false);
        mInfo.prepare();
        String audioPath=null;
          if(mInfo.aCodecName!=null){
              if( mInfo.aCodecName.equalsIgnoreCase("aac")){
                  audioPath=SDKFileUtils
                          .createFile( SDKDir.TMP_DIR, ".aac");
              }else if( mInfo.aCodecName.equalsIgnoreCase("mp3")){
                  audioPath=SDKFileUtils
                          .createFile( SDKDir.TMP_DIR, ".mp3");
              }
          }
        // With no audio, or with any other codec, audioPath stays null and no command runs.
        if(audioPath!=null){
            // A plain VideoEditor runs the command, so the progress scaling of this class is not
            // used here.
            VideoEditor editor=new VideoEditor();
            // A failed extraction returns null, so a non-null path means the audio was written.
            if(editor.executeDeleteVideo(inputFile, audioPath)!=0){
                audioPath=null;
            }
        }
        return audioPath;
    }
}
